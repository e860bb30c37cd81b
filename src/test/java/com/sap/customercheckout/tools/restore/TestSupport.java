package com.sap.customercheckout.tools.restore;

import com.sap.scco.ap.pos.dao.CDBSession;
import com.sap.scco.ap.pos.dao.CDBSessionFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the open installation's database and walks a window's components.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The first column of every row the native query gives, as text. */
    public static List<String> column(String sql) {
        try (CDBSession session = CDBSessionFactory.instance.createSession()) {
            List<String> values = new ArrayList<>();
            for (Object value : session.getEM().createNativeQuery(sql).getResultList()) {
                values.add(String.valueOf(value));
            }
            return values;
        }
    }

    public static <T> List<T> components(Container container, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(components((Container) component, type));
            }
        }
        return found;
    }

    /** The first visible frame of the given type. */
    public static Frame visibleFrame(Class<?> type) {
        return Arrays.stream(Frame.getFrames()).filter(f -> type.isInstance(f) && f.isVisible()).findFirst().orElseThrow();
    }
}
