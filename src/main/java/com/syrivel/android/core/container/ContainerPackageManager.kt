/*
 * Builds file paths for edition packages and installs pending packages. unzipPendingEditionFiles
 * lists the zip files waiting under packages/<code>/<branch>, and handles them in name order. For
 * each one it calls openPackage to extract it into the release root, rebuilds the show database,
 * deletes the zip and applies deleteFiles.txt. concatFileName gives every caller the same folder
 * layout by flattening "/" inside each name. processDeletedFiles uses isInsideDirectory so that
 * deletions stay inside the release folder.
 */
package com.syrivel.android.core.container

import android.content.Context

import com.syrivel.android.core.service.DatabaseService
import com.syrivel.android.core.utils.file.SherpaFileUtils
import com.syrivel.common.util.StringUtil
import com.syrivel.common.util.file.FileUtil

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlin.jvm.JvmStatic

import org.apache.commons.io.FileUtils
import org.apache.commons.io.FilenameUtils

import timber.log.Timber

object ContainerPackageManager {


    const val PACKAGES_FOLDER = "packages"

    /**
     * Concatenate file names to the directory path, replacing "/" by "-" in each name
     * and dropping a leading separator
     */
    @JvmStatic
    fun concatFileName(dirPath: String, vararg filePaths: String): String {
        // With no names the result is an empty string, not dirPath.
        var path = ""
        if (filePaths.isNotEmpty()) {
            // Each name becomes one path segment. For example, ("/r", "packages", "abc",
            // "feature/x") gives "/r/packages/abc/feature-x".
            var fileName = filePaths[0].replace("/".toRegex(), "-")
            if (fileName.startsWith(File.separator)) {
                fileName = fileName.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
            }
            path = FilenameUtils.concat(dirPath, fileName)
            // Starts at the second name; with a single name the range 1..0 is empty.
            for (i in 1..filePaths.size - 1) {
                fileName = filePaths[i].replace("/".toRegex(), "-")
                if (fileName.startsWith(File.separator)) {
                    fileName = fileName.replaceFirst(File.separator.toRegex(), StringUtil.EMPTY_STRING)
                }
                path = FilenameUtils.concat(path, fileName)
            }
        }
        return path
    }

    private fun openPackage(context: Context, name: String) {
        try {
            val fis = FileInputStream(name)
            val directory = File(SherpaFileUtils.getReleaseRootPath(context))

            SherpaFileUtils.unzip(context, fis, directory)
        } catch (e: IOException) {
            // The wrapped exception reaches the Throwable catch in unzipPendingEditionFiles, so
            // the remaining packages are skipped.
            throw RuntimeException(e)
        }

    }


    /**
     * Execution of unitary tasks to progress the installation
     *
     * @param context : the context
     */
    @JvmStatic
    fun unzipPendingEditionFiles(context: Context, containerEdition: ContainerEdition) {
        try {
            //Creation repertoire racine
            val root = SherpaFileUtils.getReleaseRootPath(context)
            val rootDir = File(root)
            if (!rootDir.exists()
                    || !rootDir.isDirectory
                    || rootDir.list().size == 0) {
                rootDir.mkdirs()
            }
            //Decompression des paquets en attente dans le repertoire racine
            val rootPath = SherpaFileUtils.getFileRootPath(context)
            val f = File(ContainerPackageManager.concatFileName(rootPath, PACKAGES_FOLDER, containerEdition.editionCode, containerEdition.branch))
            // If the pending folder is missing, list() returns null and the failure is caught and
            // logged below.
            val files = f.list()
            // Sorting is by string, so "10.zip" is applied before "2.zip".
            files.sort()
            for (name in files) {
                val packName = FileUtil.concatFileName(ContainerPackageManager.concatFileName(rootPath, PACKAGES_FOLDER, containerEdition.editionCode, containerEdition.branch), name)
                openPackage(context, packName)
                DatabaseService.createShowDatabase(context.applicationContext)
                val deletedFile = File(packName)
                // The zip is removed after unpacking so the next init does not apply it again.
                FileUtils.deleteQuietly(deletedFile)
                // Runs after every package so that each package's deletion list is applied before
                // the next one is extracted.
                processDeletedFiles(context)
            }
        } catch (t: Throwable) {
            Timber.e(t, "Unable to stage asset")
        }

    }

    private fun processDeletedFiles(context: Context) {
        try {
            val deleteList: File

            deleteList = File(SherpaFileUtils.getReleasedFilePath(context, "deleteFiles.txt"))
            if (deleteList.exists()) {
                // Entries are checked against the folder that holds the list itself, resolved to
                // its canonical form.
                val releaseDir = deleteList.canonicalFile.parentFile
                deleteList.forEachLine { line ->
                    val f = File(SherpaFileUtils.getReleasedFilePath(context, line))
                    // An entry such as "../x" resolves outside that folder, so it is logged and
                    // left in place.
                    if (releaseDir != null && isInsideDirectory(releaseDir, f)) {
                        FileUtils.deleteQuietly(f)
                    } else {
                        Timber.w("ignoring entry outside release folder in deleteFiles.txt: %s", line)
                    }
                }
                // The list is removed after use; if an exception stops the loop, it stays on disk.
                FileUtils.deleteQuietly(deleteList)
            }
        } catch (e: Exception) {
            Timber.w("error processing deleteFiles.txt")
        }

    }

    private fun isInsideDirectory(directory: File, file: File): Boolean {
        // Canonical paths resolve ".." and symbolic links before the comparison.
        val dirPath = directory.canonicalPath
        val filePath = file.canonicalPath
        // The trailing separator stops "/rel2/a" from matching "/rel", and the directory itself
        // does not count as inside.
        return filePath.startsWith(dirPath + File.separator)
    }


}
