/*
 * Holds one quiz question with four option texts, the correct option stored as a letter, an
 * explanation, a type, a difficulty and the id of the user who set it. Because the answer is a
 * letter rather than an index, matching a chosen option means mapping it to its letter: A for
 * optionA through D for optionD.
 */
package com.lannevo.wdtx.entity;

/**
 * 题目
 */
public class QuestionBank {
	/** 题目ID **/
	private int id;
	/** 题目 **/
	private String question;
	/** 选项A **/
	private String optionA;
	/** 选项B **/
	private String optionB;
	/** 选项C **/
	private String optionC;
	/** 选项D **/
	private String optionD;
	/** 答案：A-D **/
	private String answer;
	/** 解释 **/
	private String memo;
	/** 类型 **/
	private int type;
	/** 难度 **/
	private int difficulty;
	/** 出题用户ID **/
	private int userId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getOptionA() {
		return optionA;
	}

	public void setOptionA(String optionA) {
		this.optionA = optionA;
	}

	public String getOptionB() {
		return optionB;
	}

	public void setOptionB(String optionB) {
		this.optionB = optionB;
	}

	public String getOptionC() {
		return optionC;
	}

	public void setOptionC(String optionC) {
		this.optionC = optionC;
	}

	public String getOptionD() {
		return optionD;
	}

	public void setOptionD(String optionD) {
		this.optionD = optionD;
	}

	/**
	 * Returns the letter exactly as stored; nothing in this class keeps it within A to D.
	 */
	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setDifficulty(int difficulty) {
		this.difficulty = difficulty;
	}

	/**
	 * This is the id of the question's author, not of a player answering it.
	 */
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
