/*
 * Extracts a zip archive into a directory and renames directories, exposed through a single enum
 * constant. unzipFile reads entries one at a time. It rejects any entry whose canonical path falls
 * outside the canonical output directory, makes folders for directory entries and creates parent
 * folders before writing file bytes. renameDirectory moves a directory to a new name under the
 * same parent and returns the resulting absolute path. Every incoming path is passed through
 * SecurityHelpers.getSecurePath before it is used.
 */
package com.sap.customercheckout.tools.restore.helper;

import com.sap.scco.util.utilities.SecurityHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum FileHelper {
    INSTANCE;

    private static final Logger logger = LoggerFactory.getLogger(FileHelper.class);

    public void unzipFile(String zipFilePath, String outputDirectory) throws IOException {

        File folder = new File(SecurityHelpers.getSecurePath(outputDirectory));
        if (!folder.exists()) {
            folder.mkdir();
        }
        // entries must resolve to a path inside the canonical target directory
        String canonicalOutputPath = folder.getCanonicalPath() + File.separator;

        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(SecurityHelpers.getSecurePath(zipFilePath)))) {
            ZipEntry ze = zis.getNextEntry();
            // One buffer is reused for every entry, and each read copies at most 1024 bytes.
            byte[] buffer = new byte[1024];
            while (ze != null) {
                String fileName = ze.getName();
                File newFile = new File(SecurityHelpers.getSecurePath(outputDirectory), SecurityHelpers.getSecurePath(fileName));
                String canonicalDestinationPath = newFile.getCanonicalPath();
                // The trailing separator keeps a sibling such as /data/out2 from matching the
                // target /data/out. An entry named ../x resolves to /data/x and throws, which
                // aborts the whole extraction, including entries not yet written.
                if (!canonicalDestinationPath.startsWith(canonicalOutputPath)) {
                    throw new IOException("Entry is outside of the target directory");
                }
                // A directory entry becomes a folder, not a file.
                if (ze.isDirectory()) {
                    newFile.mkdirs();
                    ze = zis.getNextEntry();
                    continue;
                }

                // create all non exists folders else you will hit FileNotFoundException for compressed folder
                new File(newFile.getParent()).mkdirs();

                try (FileOutputStream fos = new FileOutputStream(newFile)) {
                    int len;
                    // read returns only the current entry's bytes and -1 at its end, so this loop
                    // stops per entry and getNextEntry moves to the next.
                    while ((len = zis.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }

                ze = zis.getNextEntry();
            }
        }
    }

    /**
     * Renames the given directory to newDirectoryName.
     *
     * @param directoryPath
     * @param newDirectoryName
     * @return the new absolute directory path.
     */
    public String renameDirectory(String directoryPath, String newDirectoryName) {
        File dir = new File(SecurityHelpers.getSecurePath(directoryPath));
        if (dir.exists()) {
            File newDir = new File(dir.getParent(), newDirectoryName);
            // renameTo reports failure by returning false rather than throwing, so the result is
            // turned into an exception here.
            boolean successfullyRenamed = dir.renameTo(newDir);
            if (!successfullyRenamed) {
                throw new IllegalStateException("Could not rename directory. Directory might be locked.");
            }
            dir = newDir;
        }
        // When the directory does not exist, nothing is renamed and the absolute form of the given
        // path is returned.
        return dir.getAbsolutePath();
    }

}
