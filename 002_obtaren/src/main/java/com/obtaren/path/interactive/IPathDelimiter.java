package com.obtaren.path.interactive;

/**
 * The separator shown between two parts of the interactive path, such as ">". It is not a link.
 */
public class IPathDelimiter extends IPathBasicPart {

	private static final long serialVersionUID = 1L;

	public IPathDelimiter(String text, int index) {
		super(index, IPartStyle.NormalMode, "Label| Path delimiter");
		setText(" " + text + " ");
	}
}
