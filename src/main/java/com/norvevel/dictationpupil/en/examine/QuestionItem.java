package com.norvevel.dictationpupil.en.examine;

class QuestionItem {
	/**
	 * progressIndex is a position in the activity's progressList and is only valid for that list
	 * order.
	 */
	int progressIndex;			//index id of UserWordProgress
	int wordId; 			// dict_book_unit_words.wordid
	int type;   			//0-认词, 1-拼写, 2-组句
	final SpellExamineActivity activity;

		QuestionItem(SpellExamineActivity activity) {
			this.activity = activity;
		}
}
