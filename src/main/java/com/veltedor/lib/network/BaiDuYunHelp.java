/*
 * Moves per-user files to and from the "btlinker" bucket of the BCS storage service through its
 * Java SDK. Object keys come from GetObjectPath, which nests a user name under a registration
 * date. GetObjectPathUserImage appends <user>.png to that key, and GetObjectPathUserDatabase
 * appends a caller's file name. Each static transfer method builds its own client from the
 * class-level credentials and host and sets UTF-8 before making one request, while the instance
 * methods work through a client the caller passes in.
 */
package com.veltedor.lib.network;

import android.util.Log;

import com.baidu.inf.iis.bcs.BaiduBCS;
import com.baidu.inf.iis.bcs.auth.BCSCredentials;
import com.baidu.inf.iis.bcs.model.Empty;
import com.baidu.inf.iis.bcs.model.ObjectMetadata;
import com.baidu.inf.iis.bcs.model.X_BS_ACL;
import com.baidu.inf.iis.bcs.request.CreateBucketRequest;
import com.baidu.inf.iis.bcs.request.GetObjectRequest;
import com.baidu.inf.iis.bcs.request.PutObjectRequest;
import com.baidu.inf.iis.bcs.response.BaiduBCSResponse;

import java.io.File;
import java.io.IOException;

public class BaiDuYunHelp {

	static String host = "bcs.duapp.com";
	static String accessKey = "YOUR_ACCESS_KEY";
	static String secretKey = "YOUR_SECRET_KEY";

	/**
	 * Bucket name shared by every request in this class.
	 */
	static String bucket = "btlinker";

	private void createBucket(BaiduBCS baiduBCS) {
		// New buckets get the PublicRead ACL.
		CreateBucketRequest request = new CreateBucketRequest(bucket,
				X_BS_ACL.PublicRead);
		baiduBCS.createBucket(request);
	}

	private void deleteBucket(BaiduBCS baiduBCS) {
		baiduBCS.deleteBucket(bucket);

	}

	/**
	 * 删除用户目录对应的object
	 * 
	 * @param baiduBCS
	 */
	public void deleteObject(BaiduBCS baiduBCS, String sRegistDate,
			String sUserName) {
		// delete the file
		BaiduBCSResponse<Empty> response = baiduBCS.deleteObject(bucket,
				GetObjectPath(sRegistDate, sUserName));
		// The deleted key is the bare prefix from GetObjectPath, ending in a slash, not an image
		// or database key under it.
		Empty result = response.getResult();
		System.out.println(result);

	}

	static String GetObjectPath(String sRegistDate, String sUserName) {
		// Example: sRegistDate "R" and sUserName "u" give "/R/u/"; null arguments become the text
		// "null".
		return "/" + sRegistDate + "/" + sUserName + "/";
	}

	static String GetObjectPathUserImage(String sRegistDate, String sUserName) {
		Log.d("Lam", sRegistDate + "/" + sUserName + "/");
		// For "R" and "u" this yields "/R/u/u.png"; the log line shows the path without the
		// leading slash.
		return GetObjectPath(sRegistDate, sUserName) + sUserName + ".png";

	}

	static String GetObjectPathUserDatabase(String sRegistDate,
			String sUserName, String sFileName) {
		Log.d("Lam", sRegistDate + "/" + sUserName + "/");
		return GetObjectPath(sRegistDate, sUserName) + sFileName;

	}

	/**
	 * 以文件的形式上传object
	 * 
	 * @param f
	 */
	public static void putObjectByFile(String sRegistDate, String sUserName,
			File f) {
		// Uploads f under the user's image key whatever f is named; there is no try block, so any
		// exception from the SDK reaches the caller.
		BCSCredentials credentials = new BCSCredentials(accessKey, secretKey);
		// 获取BaiduBCS官方Java SDK的客户端实例
		BaiduBCS baiduBCS = new BaiduBCS(credentials, host);
		// 设置默认编码
		baiduBCS.setDefaultEncoding("UTF-8");

		// ensure file has existed before calling this method

		String sAbsolutePath = f.getAbsolutePath();
		Log.i("Lam",
				sAbsolutePath + sAbsolutePath.lastIndexOf("/"));

		Log.i("Lam", "index" + sAbsolutePath.lastIndexOf("/"));
		PutObjectRequest request = new PutObjectRequest(bucket,
				GetObjectPathUserImage(sRegistDate, sUserName), f);
		ObjectMetadata objectMetadata = new ObjectMetadata();
		request.setMetadata(objectMetadata);
		BaiduBCSResponse<ObjectMetadata> response = baiduBCS.putObject(request);
		ObjectMetadata result = response.getResult();
		System.out.println("x-bs-request-id: " + response.getRequestId());
		System.out.println(result);

	}

	/**
	 * 以文件的形式上传object
	 * 
	 * @param f
	 */
	public static boolean putObjectByFileDatabase(String sRegistDate,
			String sUserName, File f) {
		BCSCredentials credentials = new BCSCredentials(accessKey, secretKey);
		// 获取BaiduBCS官方Java SDK的客户端实例
		BaiduBCS baiduBCS = new BaiduBCS(credentials, host);
		// 设置默认编码
		baiduBCS.setDefaultEncoding("UTF-8");

		// ensure file has existed before calling this method
		String sAbsolutePath = f.getAbsolutePath();
		// The remote name is the text after the last slash, so "/a/b/data.db" gives "data.db"; a
		// path with no slash gives lastIndexOf -1, and substring(0) keeps the whole path.
		String sFileName = sAbsolutePath.substring(sAbsolutePath
				.lastIndexOf("/") + 1);
		PutObjectRequest request = new PutObjectRequest(bucket,
				GetObjectPathUserDatabase(sRegistDate, sUserName, sFileName), f);
		ObjectMetadata objectMetadata = new ObjectMetadata();
		request.setMetadata(objectMetadata);
		// Returns true once putObject returns, and false on any exception, which is only logged.
		try {
			BaiduBCSResponse<ObjectMetadata> response = baiduBCS
					.putObject(request);
			ObjectMetadata result = response.getResult();
			return true;

		} catch (Exception e) {

			Log.e("Lam", "put object error");
			return false;

		}

	}


	/**
	 * 
	 * download a object to a file
	 * 
	 * @param desfFile
	 */
	public static boolean getObjectWithDestFileDatabase(String sRegistDate,
			String sUserName, File desfFile) {
		// The remote key is built from desfFile's own name, so the local file must carry the
		// uploaded name. On failure the method returns false and leaves the newly created empty
		// file in place.
		BCSCredentials credentials = new BCSCredentials(accessKey, secretKey);
		// 获取BaiduBCS官方Java SDK的客户端实例
		BaiduBCS baiduBCS = new BaiduBCS(credentials, host);
		// 设置默认编码
		baiduBCS.setDefaultEncoding("UTF-8");

		// ensure dest file exists,create it if not exist
		if (!desfFile.getParentFile().exists()) {
			desfFile.mkdirs();
		}
		// Any earlier copy is removed and an empty file is created before the download; a
		// createNewFile failure is only printed, and the download is still attempted.
		if (desfFile.exists()) {
			desfFile.delete();
		}
		try {
			desfFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String sAbsolutePath = desfFile.getAbsolutePath();
		String sFileName = sAbsolutePath.substring(sAbsolutePath
				.lastIndexOf("/") + 1);
		GetObjectRequest getObjectRequest = new GetObjectRequest(bucket,
				GetObjectPathUserDatabase(sRegistDate, sUserName, sFileName));
		try {

			BaiduBCSResponse response = baiduBCS.getObject(
					getObjectRequest, desfFile);
			System.out.println(response.getRequestId());
			return true;
		}

		catch (Exception e) {
			return false;
		}

	}

	/**
	 * 
	 * download a object to a file
	 * 
	 * @param desfFile
	 */
	public static File getObjectWithDestFile(String sRegistDate,
			String sUserName, File desfFile) {
		// Downloads the user's .png image key into desfFile whatever desfFile is named, and
		// returns desfFile on success.
		BCSCredentials credentials = new BCSCredentials(accessKey, secretKey);
		// 获取BaiduBCS官方Java SDK的客户端实例
		BaiduBCS baiduBCS = new BaiduBCS(credentials, host);
		// 设置默认编码
		baiduBCS.setDefaultEncoding("UTF-8");

		// ensure dest file exists,create it if not exist
		if (!desfFile.getParentFile().exists()) {
			desfFile.mkdirs();
		}
		if (desfFile.exists()) {
			desfFile.delete();
		}
		try {
			desfFile.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		GetObjectRequest getObjectRequest = new GetObjectRequest(bucket,
				GetObjectPathUserImage(sRegistDate, sUserName));
		try {

			BaiduBCSResponse response = baiduBCS.getObject(
					getObjectRequest, desfFile);
			System.out.println(response.getRequestId());

		} catch (Exception e) {
			Log.e("Lam", "get object error", e);
			// On any download error the partial or empty file is deleted and null is returned, so
			// callers test for null rather than for an empty file.
			desfFile.delete();
			return null;
		}
		return desfFile;

	}



	
}
