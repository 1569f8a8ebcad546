package com.norvevel.dictationpupil.en.examine;

import android.support.v4.app.Fragment;

/**
 * Base of a question fragment that SpellExamineActivity refreshes in place through showQuestion.
 */
public abstract class BaseQuestionFragment extends Fragment {

    public abstract void showQuestion();
}
