/*
 * Persists lists of messages, activities and Q&A items as JSON files in a folder on external
 * storage, one file per tag. A single shared instance builds the folder path once. Each public
 * method maps its tag to a file name and reads or writes the whole file through readFile and
 * writeFile. The item array is stored under a content key alongside the time of the last save.
 * Failures are caught and reported as null, false or a fallback time rather than thrown.
 */
package com.teltalio.customer;

import android.content.Context;
import android.os.Environment;

import com.teltalio.customer.enty.Activity;
import com.teltalio.customer.enty.Message;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName: MessageFile
 * @Description: 保存消息 文件类
 * 
 */
public class MessageFile {
	private static final String MESSAGE_DIT = "message"; // 消息目录
	private static final String ROOT_DIT = "ZST";// 根目录
	/**
	 * Created on the first getInstance call; the context given then is kept for all later callers.
	 */
	private static MessageFile instance;
	private boolean isUsed = true;
	/**
	 * Stays null if the storage folder could not be created in the constructor.
	 */
	private String messagePath = null;
	private String configPath = null;
	private final String UpdateTimeTag = "UpdateTime";
	private final String ContentTag = "Content";
	/**
	 * Formats the UpdateTime value written by saveMessage and addMessage.
	 */
	private final SimpleDateFormat sf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private Context context;

	private MessageFile(Context context) {
		this.context = context;
		try {
			messagePath = createMessageDir();
		} catch (Exception e) {
			e.printStackTrace();
			isUsed = false;
		}
	}

	public static MessageFile getInstance(Context context) {
		if (instance == null)
			instance = new MessageFile(context);
		return instance;
	}

	/**
	 * Returns null when the file is missing, cannot be parsed or has no content array.
	 */
	public List<Message> getLocalMessage(int tag) {
		String name = getTagFileName(tag);
		try {
			String content = readFile(messagePath + "/" + name);
			if (content != null) {
				JSONObject json = new JSONObject(content);
				if (json != null) {
					JSONArray contentJsonaArray = json.optJSONArray(ContentTag);

					if (contentJsonaArray != null) {
						List<Message> list = Message
								.parseJson(contentJsonaArray);
						return list;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public List<Activity> getLocalActivity(int tag) {
		String name = getTagFileName(tag);
		try {
			String content = readFile(messagePath + "/" + name);
			if (content != null) {
				JSONObject json = new JSONObject(content);
				if (json != null) {
					JSONArray contentJsonaArray = json.optJSONArray(ContentTag);
					if (contentJsonaArray != null) {
						List<Activity> list = Activity
								.parseJson(contentJsonaArray);
						return list;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 保存消息至本地文件
	 * 
	 * @param tag
	 * @param JsonArray
	 * @return
	 */
	public boolean saveMessage(int tag, JSONArray JsonArray) {
		boolean ret = false;
		String name = getTagFileName(tag);
		try {
			String fileName = messagePath + "/" + name;
			JSONObject json = new JSONObject();
			// Overwrites the file entirely, so any earlier content is discarded.
			json.put(UpdateTimeTag, sf.format(new Date()));
			json.put(ContentTag, JsonArray);
			ret = writeFile(fileName, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 新消息信息与原消息合并后回写
	 * 
	 * @param tag
	 * @param newJsonArray
	 * @return
	 */
	public boolean addMessage(int tag, JSONArray newJsonArray) {
		boolean ret = false;
		String name = getTagFileName(tag);
		try {
			String fileName = messagePath + "/" + name;
			String content = null;
			try {
				// A missing file is not an error here; the merge then starts from an empty object.
				content = readFile(fileName);
			} catch (Exception e) {

			}
			JSONObject json = null;
			if (content != null)
				json = new JSONObject(content);
			if (json == null)
				json = new JSONObject();
			JSONArray oldContent = json.optJSONArray(ContentTag);
			json.put(UpdateTimeTag, sf.format(new Date()));

			// New items stay first and the stored ones are appended after them, so new [a, b] with
			// stored [c] ends as [a, b, c]; the caller's array is extended in place.
			for (int i = 0; oldContent != null && i < oldContent.length(); i++) {
				newJsonArray.put(oldContent.opt(i));
			}
			json.put(ContentTag, newJsonArray);
			ret = writeFile(fileName, json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * 清空指定消息文件
	 * 
	 * @param tag
	 */
	public void cleanMessage(int tag) {
		String name = getTagFileName(tag);
		String fileName = messagePath + "/" + name;
		try {
			String content = readFile(fileName);
			if (content != null) {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject != null) {
					// With org.json a null value removes the key, so the file keeps only its
					// update time and later reads find no content array.
					jsonObject.put(ContentTag, null);
				}
				writeFile(fileName, jsonObject.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 从指定消息文件中删除指定消息
	 * 
	 * @param tag
	 * @param msg
	 * @return
	 */
	public boolean deleteMessage(int tag, Message msg) {
		boolean ret = false;
		String name = getTagFileName(tag);
		try {
			String fileName = messagePath + "/" + name;
			String content = readFile(fileName);
			JSONObject json = null;
			if (content != null)
				json = new JSONObject(content);
			if (json != null && json.length() > 0) {
				JSONArray contentJsonArray = json.optJSONArray(ContentTag);
				if (contentJsonArray != null && contentJsonArray.length() > 0) {
					for (int i = 0; i < contentJsonArray.length(); i++) {
						Message m = new Message(
								contentJsonArray.optJSONObject(i));
						// Only the first entry with a matching ID is touched; its slot is set to
						// null in place rather than removed, so the array length stays the same.
						if (m.getId() == msg.getId()) {
							contentJsonArray.put(i, null);
							json.put(ContentTag, contentJsonArray);
							return writeFile(fileName, json.toString());
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// false means no match, no file, or a failed write.
		return ret;
	}

	/**
	 * 写本地文件
	 * 
	 * @param fileName
	 * @param content
	 * @return
	 */
	private boolean writeFile(String fileName, String content) {
		File file = new File(fileName);
		// A file that cannot be created makes the write return false.
		if (!file.exists())
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}

		FileWriter fw = null;
		try {
			fw = new FileWriter(file);
			fw.write(content);
			fw.flush();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			// Closing in finally releases the file even when write or flush fails.
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	/**
	 * 读取文件并返回
	 * 
	 * @param fileName
	 * @return
	 */
	private String readFile(String fileName) throws Exception {
		String result = null;
		File file = new File(fileName);
		if (file.exists()) {
			FileReader fr = null;
			try {
				fr = new FileReader(file);
				// Reads in 2048-char chunks until read returns -1; an empty file yields an empty
				// string, which the JSON-parsing callers then fail on.
				char[] buff = new char[1024 * 2];
				StringBuffer sb = new StringBuffer();
				int length = 0;
				while ((length = fr.read(buff)) > 0) {
					sb.append(buff, 0, length);
				}
				result = sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			// A missing file is signalled by an exception, not by null, so callers that tolerate
			// absence must catch it.
			throw new Exception("File not Exist");
		}
		return result;
	}

	/**
	 * 获取指定类型消息文件最后更新时间
	 * 
	 * @param tag
	 * @return
	 */
	public String getTagFileUpdateTime(int tag) {
		String name = getTagFileName(tag);
		try {
			String content = readFile(messagePath + "/" + name);
			if (content != null && content.length() > 0) {
				JSONObject json = new JSONObject(content);
				if (json != null) {
					String s = json.optString(UpdateTimeTag);
					if (s != null && s.length() > 0)
						return s;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Fixed fallback used when the file is missing or has no UpdateTime value, so callers
		// always get a formatted timestamp.
		return "2000-01-01 00:00:00";
	}

	/**
	 * 获取指定类型消息文件名称
	 * 
	 * @param tag
	 *            : 1 || 2 || 3
	 * @return
	 */
	private String getTagFileName(int tag) {
		String name;
		// Tag 3 maps to "message", 2 to "activity", and any other value, including 1 or 0, to
		// "qa".
		if (tag == 3)
			name = "message";

		else if (tag == 2)
			name = "activity";
		else
			name = "qa";

		return name;
	}

	/**
	 * 在createRootDir创建的根目录下创建消息目录
	 * 
	 * @return messageDir 消息路径
	 * @throws Exception
	 */
	private String createMessageDir() throws Exception {
		String rootPath = createRootDir();
		File file = new File(rootPath, MESSAGE_DIT);
		if (!file.exists())
			file.mkdir();
		return file.getPath();
	}

	/**
	 * 创建根目录 先判断是否有外部存储 没有抛出异常 目录名为包名加ZST
	 * 
	 * @return rootPath 根目录
	 * @throws Exception
	 */
	private String createRootDir() throws Exception {
		// Without mounted external storage this throws, and the constructor then leaves
		// messagePath null.
		if (!Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			throw new Exception("当前手机不支持创建文件路径");
		File sdcardDir = Environment.getExternalStorageDirectory();
		// The package name and ROOT_DIT are joined with no separator, so package a.b gives a
		// folder a.bZST directly under the storage root.
		String path = sdcardDir.getPath() + "/" + context.getPackageName()
				+ ROOT_DIT;
		File path1 = new File(path);
		if (!path1.exists()) {
			path1.mkdirs();
		}
		return path;
	}
}
