/*
 * Lazily created singleton that starts QuestionnaireActivity, passing the whole JSON object as one
 * string extra under data, which the activity parses back in onCreate.
 */
package com.obdavex.youli.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

public class QuestionnaireService {
	public static QuestionnaireService questionnaireService;
	private QuestionnaireService(){
	}
	/**
	 * Double-checked creation; the class lock is taken only while no instance exists yet.
	 */
	public static QuestionnaireService getInstance(){
		if(questionnaireService==null){
			synchronized (QuestionnaireService.class) {
				if(questionnaireService==null){
					questionnaireService = new QuestionnaireService();
				}
			}
		}
		return questionnaireService;
	}

	private Activity activity;
	public void openQuestion(Activity mactivity,JSONObject jsonObject){
		this.activity = mactivity;
		Bundle bundle = new Bundle();
		bundle.putString("data", jsonObject.toString());
		Intent intent = new Intent(activity, QuestionnaireActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
		// Cleared after the launch so the singleton holds no caller Activity between calls.
		activity = null;
	}
}
