/*
 * Holds only static state shared across the process: two insertion-ordered String-keyed maps of
 * AgentEntity, a notice list, lists of classes and appIds, a start flag and a callback interface.
 * Of the collections, only listtitlebarnotice is wrapped by Collections.synchronizedList; the rest
 * have no locking of their own.
 */
package com.bellalia.dccommonlib.Utils;

import com.bellalia.dccommonlib.entity.AgentEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 显示各种代办信息ui
 *
 */
public class AgentNoticeUIUtils {

	private static final float SCOLL_V = 0.25f;
	/**
	 * 弹窗显示的
	 */
	public static LinkedHashMap<String, AgentEntity> list = new LinkedHashMap<String, AgentEntity>();
	/**
	 * 带显示在title
	 */
	public static List<AgentEntity> listtitlebarnotice = Collections
			.synchronizedList(new ArrayList<AgentEntity>());
	public static LinkedHashMap<String, AgentEntity> canleList = new LinkedHashMap<String, AgentEntity>();
	public static ArrayList<Class> agentDialogList = new ArrayList<Class>();
	public static List<String> appids = new ArrayList<String>();
	public static boolean canStrartActivity = true;

	public static interface getVisitTime {
		public void getVisitTime(String time);
	}

}
