/*
 * Reads an app asset as UTF-8 text and parses it into a JSONArray. asString joins the lines with
 * "\n" and turns doubled backslashes before "u" into single ones. asJSONArray returns an empty
 * array for empty text and null when reading or parsing throws.
 */
package com.teltalio.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONArray;

public class LoadAssetJsonArray {

	private static InputStream asStream(Context context, String file) throws IOException{
		return context.getAssets().open(file);
	}

	public static JSONArray asJSONArray(Context context, String file) {
		String json = "";
		JSONArray array;
		try {
			json = asString(context, file);
			Log.i("LoadAssetJsonArray", json + "json");
			if (!TextUtils.isEmpty(json)) {
				array = new JSONArray(json);
			} else
				array = new JSONArray();
		} catch (Exception jsone) {
			Log.i("LoadAssetJsonArray", json + "json" + jsone.getMessage());
			// Any failure, whether a missing asset, an I/O error or invalid JSON, gives null,
			// unlike empty text, which gives an empty array.
			array = null;
		}
		return array;
	}
	
	public static String asString(Context context, String file) throws IOException { 
		String str=null;
		InputStream is = asStream(context, file);
		if(is !=null){
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
			StringBuffer buf = new StringBuffer();
			// Every line, including the last, gets a trailing "\n", so a file holding "a" then "b"
			// yields "a\nb\n".
			for (String line = br.readLine(); line != null; line = br.readLine())
				buf.append(line + "\n");
			str = buf.toString();
			if (br != null) {
				br.close();
				is.close();
			}
			if(str!=null){
				str = str.replace("\\\\u", "\\u");
			}
		}
		return str;
	}
}
