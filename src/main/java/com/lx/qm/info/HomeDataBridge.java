/*
 * Keeps a process-wide list of SudiServiceBean items and a picture string in static fields, which
 * clearCacheData empties together.
 */
package com.lx.qm.info;

import com.lx.qm.bean.SudiServiceBean;

import java.util.ArrayList;

/**
 * 
 * 首页+缓存管理
 */
public class HomeDataBridge {
	public static ArrayList<SudiServiceBean> sudiServiceList = new ArrayList<SudiServiceBean>();
	
	public static String servicePic = "";
	
	public static void clearCacheData(){  //清空缓存数据
		sudiServiceList.clear();
		servicePic = "";
	}
	
}
