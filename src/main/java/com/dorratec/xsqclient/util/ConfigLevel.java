/*
 * Maps a level to a task id and an experience value, and a progress fraction to an image name.
 */
package com.dorratec.xsqclient.util;

public class ConfigLevel {
	
	
	/**
	 * Level 5 gives task id 33.
	 */
	public static int getTaskId(int lv){
		return lv-2+30;
	}
	
	public static int getExpByLevel(int lv){
		return (lv-1-1)*2+7;
	}
	
	
	/**
	 * Rounds up to the next tenth, so 0.35 gives exp_40; only NaN keeps exp_0.
	 */
	public static String getExpImg(float b){
		String imgName="exp_0";
		if(b <=0.10f){
			imgName="exp_10";
		}else if(b > 0.10f && b <= 0.20f ){
			imgName="exp_20";
		}else if(b > 0.20f && b <= 0.30f){
			imgName="exp_30";
		}else if(b > 0.30f && b <= 0.40f ){
			imgName="exp_40";
		}else if(b > 0.40f && b <= 0.50f ){
			imgName="exp_50";
		}else if(b > 0.50f && b <= 0.60f ){
			imgName="exp_60";
		}else if(b > 0.60f && b <= 0.70f ){
			imgName="exp_70";
		}else if(b > 0.70f && b <= 0.80f ){
			imgName="exp_80";
		}else if(b > 0.80f && b <= 0.90f ){
			imgName="exp_90";
		}else if(b > 0.90f ){
			imgName="exp_100";
		}
				
		return imgName;
	}

}
