/*
 * Stores a finished flag for each task in the private "task_sp_file" preferences, keyed by the
 * task id's decimal string. An id that was never stored reads as false.
 */
package com.dorratec.xsqclient.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class NewTaskSharePreference {
	private  SharedPreferences setting ;
 private SharedPreferences.Editor  edit;
	@SuppressLint("CommitPrefEdits")
	public NewTaskSharePreference(Context context){
		 setting = context.getSharedPreferences("task_sp_file",Context.MODE_PRIVATE);
		 // One editor is created here and reused for every update.
		 edit = setting.edit();

	}
	
	public void updateTask(int taskId,boolean isFinish){
		edit.putBoolean(taskId+"",isFinish);
		// commit writes to disk synchronously before returning.
		edit.commit();
	}
	public boolean getTask (int taskId){
		return  setting.getBoolean(taskId+"", false);
	}
}
