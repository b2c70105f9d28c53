/*
 * Carries every argument of one message-dialog request in a single object that exposes them only
 * through getters, so the request can be queued and shown later. Equality and hashing look only at
 * the message text and the title. In the HashSet that MessageDialogs uses as its queue, a second
 * request with the same text and title is therefore not added while the first is pending, even if
 * icon, mode, parent or buttons differ.
 */
package com.obtaren.common;

import com.obtaren.common.XIVComponents.Dialog.XIVDialogParm;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JFrame;

public class MessageData {

	private static final long	serialVersionUID	= 12L;
	
	private String messageText;
	private String title;
	private int iconIndex;
	private boolean darken;
	private Component parent;
	private int mode;
	private XIVDialogParm parm;
	private String tipCheckBoxText;
	private JFrame portal;
	private Dimension size;
	private String[] overrideButtonsTexts;

	/**
	 * With no button texts given, overrideButtonsTexts is an empty array, not null; the array
	 * reference is stored as passed, without a copy.
	 */
	public MessageData(String message, String title, int iconIndex, boolean darken, Component parent, int mode, XIVDialogParm parm, String tipCheckBoxText, JFrame portal, Dimension size, String... overrideButtonsTexts){
		this.messageText		= message;
		this.title				= title;
		this.iconIndex			= iconIndex;
		this.darken 			= darken;
		this.parent 			= parent;
		this.mode				= mode;
		this.parm				= parm;
		this.tipCheckBoxText	= tipCheckBoxText;
		this.portal				= portal;
		this.size				= size;
		this.overrideButtonsTexts = overrideButtonsTexts;
	}

	/**
	 * Must stay consistent with equals, so it hashes the same two fields; a null field adds 0, so
	 * with both null the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.messageText == null) ? 0 : this.messageText.hashCode());
		result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj) return true;
		if(obj == null) return false;
		// Comparing exact classes means an instance of a subclass never equals a MessageData.
		if(getClass() != obj.getClass()) return false;
		MessageData other = (MessageData) obj;
		if(this.messageText == null){
			if(other.messageText != null) return false;
		} else if(!this.messageText.equals(other.messageText)) return false;
		if(this.title == null){
			if(other.title != null) return false;
		} else if(!this.title.equals(other.title)) return false;
		return true;
	}
	
	public boolean getDarken(){
		return this.darken;
	}

	/**
	 * @return the message
	 */
	public String getMessageText() {
		return this.messageText;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the iconIndex
	 */
	public int getIconIndex() {
		return this.iconIndex;
	}

	/**
	 * @return the darken
	 */
	public boolean isDarken() {
		return this.darken;
	}

	/**
	 * @return the parent
	 */
	public Component getParent() {
		return this.parent;
	}

	/**
	 * @return the mode
	 */
	public int getMode() {
		return this.mode;
	}

	/**
	 * @return the parm
	 */
	public XIVDialogParm getParm() {
		return this.parm;
	}

	/**
	 * @return the tipCheckBoxText
	 */
	public String getTipCheckBoxText() {
		return this.tipCheckBoxText;
	}

	/**
	 * @return the portal
	 */
	public JFrame getPortal() {
		return this.portal;
	}

	/**
	 * @return the size
	 */
	public Dimension getSize() {
		return this.size;
	}

	/**
	 * @return the overrideButtonsTexts
	 */
	public String[] getOverrideButtonsTexts() {
		return this.overrideButtonsTexts;
	}
}
