/*
 * Keeps one static step-by-step process: a list of actions with a cursor, ProcessedIndex, that
 * starts at -1, is advanced by getNexProcessAction and NextStep and is moved back by
 * returnProcessAction. The activities opened along the way are cached so exitProcess can close
 * them. initProcess must run before the add and step methods, since they dereference process.
 */
package com.teltalio.customer.controller;

import android.app.Activity;

import com.teltalio.model.ProcessAction;
import com.teltalio.systemdefine.Define;

import java.util.ArrayList;
import java.util.List;

public class ProcessController {
	private static List<Activity> ProcessCache = new ArrayList<>();

	private static int ProcessedIndex = -1;

	public static com.teltalio.model.Process process;

	public static String pid;

	public static Object param;

	public static Object result;

	public static void addCache(Activity ca) {
		ProcessCache.add(ca);
	}

	public static void removeCache(Activity ca) {
		ProcessCache.remove(ca);
	}

	public static void initProcess(List<ProcessAction> pas) {
		process = new com.teltalio.model.Process();
		if (pas != null) {
			process.pas = pas;
		} else {
			process.pas = new ArrayList<>();
		}
	}

	public static void addProcessAction(ProcessAction mProcessAction) {
		if (mProcessAction != null) {
			process.pas.add(mProcessAction);
		}
	}

	public static void returnProcessAction(int step) {
		// stepping back past the first action restarts the process
		if (step > ProcessedIndex) {
			ProcessedIndex = -1;
		} else {
			// From cursor 4, stepping back 2 gives 2, so the next call returns the action at index
			// 3.
			ProcessedIndex = ProcessedIndex - step;
		}
	}

	/**
	 * Pulls actions from the cursor onward, keeping a SEND or SWIPE action and stopping after it;
	 * from -1 with [A, SEND, B] it returns [A, SEND] and leaves the cursor at 1.
	 */
	public static List<ProcessAction> NextStep() {
		List<ProcessAction> pas = new ArrayList<>();
		for (int i = ProcessedIndex; i < process.pas.size(); i++) {
			ProcessAction pa = getNexProcessAction();
			if (pa == null) {
				break;
			}
			pas.add(pa);
			if (pa.getActionType().equals(Define.ACTION_TYPE.SEND)
					|| pa.getActionType().equals(Define.ACTION_TYPE.SWIPE)) {
				break;
			}
		}
		return pas;
	}

	/**
	 * The cursor can move one past the end: with three actions and cursor 2 it becomes 3 and null
	 * is returned, and later calls leave it at 3.
	 */
	public static ProcessAction getNexProcessAction() {
		ProcessAction mProcessAction = null;
		if (process.pas != null && process.pas.size() > 0
				&& ProcessedIndex < process.pas.size()) {
			ProcessedIndex++;
			if (ProcessedIndex <= process.pas.size() - 1) {
				mProcessAction = process.pas.get(ProcessedIndex);
			}
		}
		return mProcessAction;
	}

	public static ProcessAction getCurrentProcessAction() {
		ProcessAction mProcessAction = null;
		if (ProcessedIndex >= 0 && process.pas != null
				&& process.pas.size() > 0
				&& ProcessedIndex < process.pas.size()) {
			mProcessAction = process.pas.get(ProcessedIndex);
		}
		return mProcessAction;
	}

	public static void addProcessAction(List<ProcessAction> mProcessActions) {
		if (process.pas != null) {
			process.pas.addAll(mProcessActions);
		}
	}

	public static String getProcessSendString() {
		return process.toString();
	}

	public static void exitProcess() {
		// Finishes cached activities newest first, then resets all shared state; process becomes
		// null, so initProcess is needed before the next use.
		for (int i = ProcessCache.size() - 1; i >= 0; i--) {
			Activity temp = ProcessCache.get(i);
			temp.finish();
		}
		ProcessCache.clear();
		
		result=null;
		param=null;
		pid=null;
		ProcessedIndex=-1;
		process = null;
	}
}
