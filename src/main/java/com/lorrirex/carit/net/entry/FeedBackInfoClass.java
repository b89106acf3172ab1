/*
 * Lazily created single holder of feedback text. SocketEntry serializes it with Gson for
 * SUGGESTION requests, so backOpinion must be set before that entry is built.
 */
package com.lorrirex.carit.net.entry;

import java.io.Serializable;

/**
 * 类描述  : 意见反馈返回
 */
public class FeedBackInfoClass extends BaseInfoClass implements Serializable {
	private static final long serialVersionUID = 1L;

	private String backOpinion;
	
	private static FeedBackInfoClass instance;
	public static FeedBackInfoClass getInstance() { 
        if (instance == null) { 
            instance = new FeedBackInfoClass(); 
        } 
        return instance; 
    } 
	
	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private FeedBackInfoClass() {

	}
	
	public String getBackOpinion() {
		return this.backOpinion;
	}
	
	public void setBackOpinion(String backOpinion) {
		this.backOpinion = backOpinion;
	}
}
