/*
 * Callback from a question fragment to its host: the answer result, or that the question is ready.
 */
package com.norvevel.dictationpupil.en.examine;

public interface AnswerListener {
	public void onAnswered(boolean isRightAnswer);
	public void onQuestionReady();
}
