package com.syrivel.common.util.file;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;

public class FileUtil {

    /**
     * Joins a folder and a file name with one separator, e.g. ("a/", "/b.png") gives "a/b.png".
     * An empty folder gives the name alone.
     */
    public static String concatFileName(String dirPath, String fileName) {
        if (dirPath == null || dirPath.isEmpty()) {
            return fileName;
        }
        String name = fileName == null ? "" : fileName;
        while (name.startsWith(File.separator)) {
            name = name.substring(File.separator.length());
        }
        if (dirPath.endsWith(File.separator)) {
            return dirPath + name;
        }
        return dirPath + File.separator + name;
    }

    public static boolean fileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Every file under the folder and its sub-folders whose name ends with one of the extensions
     * (given without the dot). Empty when the folder does not exist.
     */
    public static Collection<File> findFileByExtensions(String dirPath, String... extensions) {
        File dir = new File(dirPath);
        if (!dir.isDirectory()) {
            return Collections.emptyList();
        }
        return FileUtils.listFiles(dir, extensions, true);
    }

    /**
     * Moves everything inside the source folder into the target folder, merging sub-folders and
     * replacing files of the same name. The source folder itself stays, empty. Nothing happens
     * when the source folder does not exist.
     */
    public static void moveDirectoryContent(String sourceDirPath, String targetDirPath) throws IOException {
        File sourceDir = new File(sourceDirPath);
        File[] children = sourceDir.listFiles();
        if (children == null) {
            return;
        }
        File targetDir = new File(targetDirPath);
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("Cannot create folder " + targetDirPath);
        }
        for (File child : children) {
            File target = new File(targetDir, child.getName());
            if (child.isDirectory()) {
                moveDirectoryContent(child.getPath(), target.getPath());
                FileUtils.deleteDirectory(child);
            } else {
                FileUtils.deleteQuietly(target);
                FileUtils.moveFile(child, target);
            }
        }
    }
}
