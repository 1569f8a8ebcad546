/*
 * Reports arrange-question events to the host activity: the answer result and when the question is
 * ready.
 */
package com.norvevel.dictationpupil.en.examine;

public interface ArrangeCallback {

    public void onAnswered(boolean correct);

    public void onQuestionReady();
}
