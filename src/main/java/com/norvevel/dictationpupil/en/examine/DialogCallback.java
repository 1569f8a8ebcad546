package com.norvevel.dictationpupil.en.examine;

/**
 * Implemented by SpellExamineActivity; it declares no calls.
 */
public interface DialogCallback {
}
