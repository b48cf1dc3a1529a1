/*
 * Builds paths under the app's internal files directory for release, package, download,
 * splash-screen and web-template folders, keyed by the current container from ContainerCore and by
 * the user's locale from LocaleService. The readers turn those release files into strings and fall
 * back to an empty string when reading fails. The copy helpers move assets or packaged databases
 * into those folders. The hashing helpers store SHA1 checksums of released files in
 * EditionPreferences. unzip expands an archive into a folder, rewriting ".template" entries on the
 * way.
 */
package com.syrivel.android.core.utils.file;

import android.content.Context;
import android.os.StatFs;

import com.syrivel.android.R;
import com.syrivel.android.common.archive.AppDriverTemplateService;
import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.android.core.container.EditionPreferences;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.locale.LocaleService;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.IJsTemplateFileWriter;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import timber.log.Timber;

public class SherpaFileUtils {
    private static final String SPLASH_SCREEN_FOLDER = "splash_screen";

    /**
     * 1024 × 1024 bytes, used as the divisor when free space is reported in whole megabytes.
     */
    private static final int ONE_MEGABYTE_IN_BYTE = 1048576;

    /**
     * Any exception, including a missing file, is logged and yields the empty string, so callers
     * cannot tell an absent file from an empty one.
     */
    private static String readFileContent(String filePath) {
        FileInputStream input = null;
        String result = Constants.EMPTY_STRING;

        try {
            input = new FileInputStream(filePath);
            result = IOUtils.inputStreamToString(input);
        } catch (Exception e) {
            Timber.e(e, "Cannot convert device file[%s] to String", filePath);
        } finally {
            IOUtils.closeQuietly(input);
        }
        return result;
    }

    public static String readReleaseFileContent(Context context, String fileName, String... containerName) {
        return readFileContent(getReleasedFilePath(context, fileName, containerName));
    }

    public static String readLocalizedReleaseFileContent(Context context, String fileName) {
        return readFileContent(localizedAppDriverReleaseFilePath(context, fileName));
    }

    /**
     * The two arguments are inserted into the regex without escaping, and the whole file name must
     * match, so "menu_" and "\\.json" match "menu_home.json" but not "x_menu_home.json"; returns
     * null when the localized app-driver folder does not exist.
     */
    public static File[] getFileWithNameRegex(Context context, String beginPrefix, String endPrefix) {
        String folder = localizedAppDriverReleaseFilePath(context, "");
        File path = new File(folder);
        File[] result = null;

        if (path.exists() && path.isDirectory()) {
            Pattern pattern = Pattern.compile(beginPrefix + ".*" + endPrefix);
            result = path.listFiles((FileFilter) pathname -> pattern.matcher(pathname.getName()).matches());
        }

        return result;
    }

    /**
     * Unlike readFileContent, only IOException is caught here, and the path always resolves
     * against the current container's release root.
     */
    public static String readEditionFileContent(Context context, String assetPath) {
        FileInputStream input = null;
        String result = "";
        try {
            input = new FileInputStream(getReleasedFilePath(context, assetPath));
            result = IOUtils.inputStreamToString(input);
        } catch (IOException e) {
            Timber.e(e, "Cannot convert asset file[%s] to String", assetPath);
        } finally {
            IOUtils.closeQuietly(input);
        }
        return result;
    }

    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder2(Context context, String source, String destination) {
        InputStream input = null;
        FileOutputStream outputStream = null;

        try {
            input = context.getAssets().open(source);
            outputStream = new FileOutputStream(destination);
            IOUtils.copy(input, outputStream);
        } catch (Exception e) {
            Timber.e(e, "Cannot copy file %s to device.", source);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(outputStream);
        }
    }

    @Deprecated
    public static void copyFileFromAssetsToReleaseFolder(Context context, String path, String fileName) {
        InputStream input = null;
        FileOutputStream outputStream = null;

        try {
            input = context.getAssets().open((StringUtils.isNullOrEmpty(path) ? "" : path + File.separator) + fileName);
            outputStream = new FileOutputStream(getReleasedFilePath(context, fileName));
            IOUtils.copy(input, outputStream);
        } catch (Exception e) {
            Timber.e(e, "Cannot copy file %s to device.", path);
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(input);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * File.list returns null, not an empty array, when the package folder is not a directory.
     */
    public static String[] listFileFromPackageFile(Context context, String racineContainerPath, String dirPath) throws IOException {
        return new File(getPackagePath(context, FileUtil.concatFileName(racineContainerPath, dirPath))).list();
    }

    @Deprecated
    private static String[] wildcardToRegExp(String... wildcards) {
        String[] regExps = new String[wildcards.length];
        for (int i = 0; i < wildcards.length; i++) {
            regExps[i] = wildcards[i].replaceAll("\\.", "\\\\.").replaceAll("\\*", ".*");
        }
        return regExps;
    }

    /**
     * Lists only the direct children of the asset folder; an asset matching several wildcards is
     * added once per match, so the result can hold duplicates.
     */
    public static List<String> findAssetsByWildCards(Context context, String folder, String... wildCards) {
        List<String> result = new ArrayList<>();

        try {
            String[] wcRegExps = wildcardToRegExp(wildCards);

            String[] assets = context.getResources().getAssets().list(folder);
            for (String asset : assets) {
                for (String regExp : wcRegExps) {
                    if (asset.matches(regExp)) {
                        result.add(FileUtil.concatFileName(folder, asset));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result;
    }

    public static String getLocalizedAssetDirPath(int localizedUrlResource, Context context) {
        return getLocalizedAssetDirPath(context.getString(localizedUrlResource), context);
    }

    public static String getLocalizedAssetDirPath(String localizedUrlResource, Context context) {
        // Replaces both placeholders, so "web/@locale@/@show_package@" becomes
        // "web/fr/<show_code>" when the user locale is "fr".
        return localizedUrlResource.replaceAll("@locale@", LocaleService.getUserCurrentLocaleAsString(context))
                .replaceAll("@show_package@", context.getString(R.string.show_code));
    }

    public static String getReleasedFilePath(Context context, String assetPath, String... containerName) {
        return FileUtil.concatFileName(getReleaseRootPath(context, containerName), assetPath);
    }

    public static String getLocalizedReleaseRootPath(Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    public static String getLocalizedDownloadRootPath(Context context) {
        return FileUtil.concatFileName(getDownloadFolderPath(context), LocaleService.getUserCurrentLocaleAsString(context));
    }

    public static String getJsTemplateDownloadRootPath(Context context) {
        return FileUtil.concatFileName(getDownloadFolderPath(context), IJsTemplateFileWriter.WEB_RESOURCE_FOLDER);
    }

    public static String getJsTemplateReleaseRootPath(Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), IJsTemplateFileWriter.WEB_RESOURCE_FOLDER);
    }

    public static String getSplashScreenFolderName(Context context) {
        return SPLASH_SCREEN_FOLDER + "/" + LocaleService.getUserCurrentLocaleAsString(context);
    }

    private static String getSplashScreenReleaseRootPath(Context context) {
        return FileUtil.concatFileName(getReleaseRootPath(context), getSplashScreenFolderName(context));
    }

    /**
     * Only the first container name is used. The release folder name and the container name are
     * joined with no separator, so each container gets its own sibling folder directly under the
     * files root; without an argument the current container's full name is used.
     */
    public static String getReleaseRootPath(Context context, String... containerName) {
        if (containerName != null && containerName.length > 0) {
            return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.release_folder_name).concat(containerName[0]));
        }
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.release_folder_name).concat(ContainerCore.INSTANCE.getFullName()));
    }

    public static String getPackageRootPath(Context context) {
        // Package folders are suffixed by edition code rather than container full name, so they
        // can be shared by containers of one edition.
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.package_folder_name).concat(ContainerCore.INSTANCE.getEditionCode()));
    }

    public static String getPackagePath(Context context, String dirPath) {
        return FileUtil.concatFileName(getPackageRootPath(context), dirPath);
    }

    public static String getPackageFile(Context context, String racineContainerPath, String dirPath) {
        return getPackagePath(context, FileUtil.concatFileName(racineContainerPath, dirPath));
    }

    public static String getFileRootPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getDownloadFolderPath(Context context) {
        return FileUtil.concatFileName(getFileRootPath(context), context.getString(R.string.download_folder_name));
    }

    /**
     * Resolves to release root, then the app-driver folder, then the locale folder, then the file
     * name, always for the current container.
     */
    public static String localizedAppDriverReleaseFilePath(Context context, String filename) {
        return FileUtil.concatFileName(FileUtil.concatFileName(
                getReleaseRootPath(context),
                FileUtil.concatFileName(
                        context.getString(R.string.appdriver_folder_name),
                        LocaleService.getUserCurrentLocaleAsString(context)
                )
        ), filename);
    }

    public static String splashScreenReleaseFilePath(Context context, String filename) {
        return FileUtil.concatFileName(getSplashScreenReleaseRootPath(context), filename);
    }

    /**
     * Takes whichever entry File.list returns first in the source folder, copies it to toFilePath
     * and then deletes the source, so the database is moved rather than duplicated. Errors are
     * logged and rethrown.
     */
    public static void copyDatabaseFromPackages(String path, String toFilePath) throws Exception {
        try {
            String[] oldDb = new File(path).list();

            if (oldDb.length > 0) {
                String fileName = path + File.separator + oldDb[0];
                File newDb = new File(toFilePath);
                // mkdir creates just one missing level, so the destination's grandparent must
                // already exist.
                newDb.getParentFile().mkdir();

                FileOutputStream newDbOutputStream = new FileOutputStream(newDb);
                FileInputStream oldDbInputStream = new FileInputStream(fileName);

                IOUtils.copy(oldDbInputStream, newDbOutputStream);

                IOUtils.closeQuietly(oldDbInputStream);
                IOUtils.closeQuietly(newDbOutputStream);

                FileUtils.deleteQuietly(new File(fileName));
            }
        } catch (Exception e) {
            Timber.e(e, "ERROR while copying file [%s] to device", path);
            throw e;
        }
    }

    /**
     * Wraps the stream in a gzip decompressor that also computes a SHA1 digest of the decompressed data.
     */
    public static InputStream decompressFromStream(InputStream compressedByteStream) throws IOException, NoSuchAlgorithmException {
        // The digest reflects the decompressed bytes and is complete only after the caller has
        // read the returned stream to its end; fetch it with getMessageDigest.
        MessageDigest md = MessageDigest.getInstance("SHA1");
        return new DigestInputStream(new GZIPInputStream(compressedByteStream), md);
    }

    /**
     * Loads the whole file into memory before hashing; any failure, including a missing file,
     * becomes a RuntimeException.
     */
    private static String bytesToSHA1Hash(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
            byte[] bytes = IOUtils.inputStreamToBytes(fis);
            return hash(bytes, "SHA1");
        } catch (Exception e) {
            throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
        } finally {
            IOUtils.closeQuietly(fis);
        }
    }


    private static String hash(byte[] bytes, String algorithm) {
        try {
            MessageDigest digester = MessageDigest.getInstance(algorithm);
            byte[] hash = digester.digest(bytes);
            return byteArray2Hex(hash);
        } catch (Exception e) {
            throw new RuntimeException("Cannot hash bytes array because of bad hash algorithm.", e);
        }
    }


    /**
     * "%02x" prints a byte as two lowercase hex digits and treats negative bytes as unsigned, so
     * 10 gives "0a" and -1 gives "ff"; a 20-byte SHA1 digest becomes 40 characters.
     */
    private static String byteArray2Hex(final byte[] hash) {
        Formatter formatter = new Formatter();

        for (byte b : hash) {
            formatter.format("%02x", b);
        }
        return formatter.toString();
    }

    public static int resolveLocalSpaceAvailableInMB(Context context) {
        StatFs localSpace = new StatFs(context.getFilesDir().getAbsolutePath());
        // The 1L factor makes the product a long before the multiplication, so the sum cannot
        // overflow int: 1,000,000 blocks × 4096 bytes = 4,096,000,000, divided by 1,048,576 and
        // truncated gives 3906.
        return (int) (1L * localSpace.getAvailableBlocks() * localSpace.getBlockSize() / ONE_MEGABYTE_IN_BYTE);
    }

    /**
     * Each checksum is stored under the path exactly as passed in, while the hash is taken from
     * that path resolved against the current container's release root.
     */
    public static void updateFilesChecksum(Context context, List<String> filePathes) {
        for (String filePath : filePathes) {
            String hash = bytesToSHA1Hash(getReleasedFilePath(context, filePath));
            EditionPreferences.INSTANCE.storeChecksum(filePath, hash);
        }
    }

    /**
     * Children are deleted depth-first before their parent because File.delete fails on a
     * non-empty directory; the boolean results are ignored, so failures go unreported.
     */
    public static void forceDelete(File path) {
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                forceDelete(child);
            }
        }
        path.delete();
    }

    public static void forceDelete(String pathStr) {
        File path = new File(pathStr);
        if (path.isDirectory()) {
            for (File child : path.listFiles()) {
                forceDelete(child);
            }
        }
        path.delete();
    }

    /**
     * Entries are streamed one at a time. zipIn.read returns -1 at the end of the current entry,
     * not of the archive, so the shared buffer can be reused for every entry.
     */
    public static void unzip(Context context, InputStream is, File targetDirectory) throws IOException {
        try (ZipInputStream zipIn = new ZipInputStream(new BufferedInputStream(is))) {

            ZipEntry entry;
            byte[] buffer = new byte[8192];
            int read;
            String targetPath = targetDirectory.getCanonicalPath();

            while ((entry = zipIn.getNextEntry()) != null) {
                File file = new File(targetDirectory, entry.getName());
                // Reject entries that would be written outside the target directory
                String entryPath = file.getCanonicalPath();
                // The separator in the prefix stops a sibling such as "/data/target2" from passing
                // as inside "/data/target"; an entry named "../x" resolves outside and is
                // rejected.
                if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPath + File.separator))
                    throw new IOException("Zip entry outside of target directory: " + entry.getName());
                // A file entry only needs its parent folder created, and a directory entry needs
                // itself created; archives may list files before their folders, so this is done
                // for every entry.
                File dir = entry.isDirectory() ? file : file.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (!entry.isDirectory()) {


                    // Lowercasing first means "menu.TEMPLATE" is handled the same as
                    // "menu.template".
                    if (FilenameUtils.getExtension(file.getName().toLowerCase()).equals("template")) {
                        // Template entries are buffered whole in memory because
                        // extractTemplateContent needs the full text before anything is written.
                        try (
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                FileOutputStream fos = new FileOutputStream(file)) {

                            while ((read = zipIn.read(buffer)) != -1) {
                                baos.write(buffer, 0, read);
                            }

                            String template = baos.toString(StandardCharsets.UTF_8.name());
                            // The mdpi icon path resource and the entry's own folder are passed so
                            // the template content can be resolved against where its files were
                            // extracted.
                            template = AppDriverTemplateService.extractTemplateContent(
                                    template,
                                    context.getString(R.string.mdpi_icons_path),
                                    dir.getAbsolutePath());

                            InputStream bais = new ByteArrayInputStream(template.getBytes());


                            while ((read = bais.read(buffer)) != -1) {
                                fos.write(buffer, 0, read);
                            }
                        }
                    } else {

                        // Other entries are copied unchanged straight from the zip stream to disk.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            while ((read = zipIn.read(buffer)) != -1) {
                                fos.write(buffer, 0, read);
                            }
                        }
                    }

                }
            }
        }
    }
}
