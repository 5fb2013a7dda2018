/*
 * Stand-in for the Baidu Cloud Storage (BCS) Java SDK's BaiduBCS client (com.baidu.inf.iis.bcs,
 * not served by any registry), used by com/veltedor/lib/network/BaiDuYunHelp.java. Instead of
 * the cloud service it keeps buckets as folders on the local disk: <root>/<host>/<bucket>/<object>,
 * where root is the system property "bcs.local.root" or else <java.io.tmpdir>/baidu-bcs. A bucket
 * folder is created by createBucket or by the first put into it (standing in for a bucket the
 * account already has). Failures (missing bucket or object, I/O errors) are thrown as
 * IllegalStateException, as the SDK throws its service exception.
 */
package com.baidu.inf.iis.bcs;

import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.Empty;
import com.baidu.inf.iis.bcs.model.ObjectMetadata;
import com.baidu.inf.iis.bcs.request.CreateBucketRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;
import com.baidu.inf.iis.bcs.request.PutObjectRequest;
import com.baidu.inf.iis.bcs.response.BaiduBCSResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class BaiduBCS {
    private static final String ACL_FILE = ".x-bs-acl";

    private final BCSCredentials credentials;
    private final File hostDir;
    private String defaultEncoding = "UTF-8";

    public BaiduBCS(BCSCredentials credentials, String host) {
        // Both keys must be non-empty, but after this check the secret key is never read. The stub
        // signs nothing, whereas the real client uses the secret key to sign each request it sends
        // to the service.
        if (credentials == null || isEmpty(credentials.getAccessKey()) || isEmpty(credentials.getSecretKey())) {
            throw new IllegalArgumentException("access key and secret key are required");
        }
        this.credentials = credentials;
        String root = System.getProperty("bcs.local.root");
        if (isEmpty(root)) {
            root = new File(System.getProperty("java.io.tmpdir"), "baidu-bcs").getAbsolutePath();
        }
        this.hostDir = new File(root, host);
    }

    /**
     * Encoding of the text the store writes (the bucket's access rule).
     */
    public void setDefaultEncoding(String encoding) {
        this.defaultEncoding = encoding;
    }

    public BaiduBCSResponse<Empty> createBucket(CreateBucketRequest request) {
        File bucketDir = bucketDir(request.getBucket());
        if (bucketDir.exists()) {
            throw new IllegalStateException("bucket already exists: " + request.getBucket());
        }
        if (!bucketDir.mkdirs()) {
            throw new IllegalStateException("cannot create bucket " + request.getBucket());
        }
        if (request.getAcl() != null) {
            writeText(new File(bucketDir, ACL_FILE), request.getAcl().toString());
        }
        return response(new Empty());
    }

    public BaiduBCSResponse<Empty> deleteBucket(String bucket) {
        File bucketDir = existingBucket(bucket);
        String[] children = bucketDir.list();
        if (children != null) {
            for (String child : children) {
                if (!ACL_FILE.equals(child)) {
                    throw new IllegalStateException("bucket not empty: " + bucket);
                }
            }
        }
        new File(bucketDir, ACL_FILE).delete();
        if (!bucketDir.delete()) {
            throw new IllegalStateException("cannot delete bucket " + bucket);
        }
        return response(new Empty());
    }

    /**
     * Deletes the object; an object name ending in "/" deletes that whole folder of objects.
     */
    public BaiduBCSResponse<Empty> deleteObject(String bucket, String object) {
        File file = objectFile(existingBucket(bucket), object);
        if (!file.exists()) {
            throw new IllegalStateException("no such object: " + object);
        }
        deleteRecursively(file);
        return response(new Empty());
    }

    public BaiduBCSResponse<ObjectMetadata> putObject(PutObjectRequest request) {
        File source = request.getFile();
        if (source == null || !source.isFile()) {
            throw new IllegalStateException("no file to put: " + source);
        }
        File bucketDir = bucketDir(request.getBucket());
        File target = objectFile(bucketDir, request.getObject());
        File parent = target.getParentFile();
        if (!parent.exists() && !parent.mkdirs()) {
            throw new IllegalStateException("cannot store " + request.getObject());
        }
        copy(source, target);
        ObjectMetadata given = request.getMetadata();
        ObjectMetadata metadata = metadataOf(target);
        if (given != null && given.getContentType() != null) {
            metadata.setContentType(given.getContentType());
        }
        return response(metadata);
    }

    /**
     * Copies the object into destFile and returns its metadata.
     */
    public BaiduBCSResponse<ObjectMetadata> getObject(GetObjectRequest request, File destFile) {
        File file = objectFile(existingBucket(request.getBucket()), request.getObject());
        if (!file.isFile()) {
            throw new IllegalStateException("no such object: " + request.getObject());
        }
        copy(file, destFile);
        return response(metadataOf(file));
    }

    private File bucketDir(String bucket) {
        if (isEmpty(bucket) || bucket.contains("/") || bucket.startsWith(".")) {
            throw new IllegalArgumentException("bad bucket name: " + bucket);
        }
        return new File(new File(hostDir, credentials.getAccessKey()), bucket);
    }

    private File existingBucket(String bucket) {
        File dir = bucketDir(bucket);
        if (!dir.isDirectory()) {
            throw new IllegalStateException("no such bucket: " + bucket);
        }
        return dir;
    }

    private File objectFile(File bucketDir, String object) {
        if (isEmpty(object) || !object.startsWith("/") || object.contains("/../") || object.endsWith("/..")) {
            throw new IllegalArgumentException("bad object name: " + object);
        }
        return new File(bucketDir, object.substring(1));
    }

    private static ObjectMetadata metadataOf(File file) {
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(file.length());
        String type = URLConnection.guessContentTypeFromName(file.getName());
        metadata.setContentType(type == null ? "application/octet-stream" : type);
        metadata.setETag(md5(file));
        metadata.setLastModified(file.lastModified());
        return metadata;
    }

    private static <T> BaiduBCSResponse<T> response(T result) {
        // The request id is a random value made up here. The real client reports the id that the
        // service returns for the request.
        return new BaiduBCSResponse<T>(result, UUID.randomUUID().toString().replace("-", ""));
    }

    private static void copy(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            try {
                OutputStream out = new FileOutputStream(to);
                try {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot copy " + from + " to " + to, e);
        }
    }

    private void writeText(File file, String text) {
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(text.getBytes(defaultEncoding));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            } finally {
                in.close();
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        if (!file.delete()) {
            throw new IllegalStateException("cannot delete " + file);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
