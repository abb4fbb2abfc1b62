/*
 * Holds one gift entry set in a single SetMember call, plus a separately set gift count. The
 * getters return the stored values unchanged.
 */
package com.belrefen.loveserver;

public class Form_Gift_List {

	private long _GiftIDX = 0L;
	private short _ItemIDX = 0;
	private short _ItemCNT = 0;
	private String _Message = "";
	private String _ItemName = "";
	
	private int _GiftCNT = 0;

	/**
	 * The constructor repeats the field defaults but never touches _ItemName, which therefore
	 * stays empty until SetMember runs.
	 */
	public Form_Gift_List() {
		_GiftIDX = 0;
		_ItemIDX = 0;
		_ItemCNT = 0;
		_Message = "";
		_GiftCNT = 0;
	}

	public void SetMember(long _GIDX, short _IDX, short _CNT, String _msg, String _name) {
		this._GiftIDX = _GIDX;
		this._ItemIDX = _IDX;
		this._ItemCNT = _CNT;
		this._Message = _msg;
		this._ItemName = _name;
	}
	
	public void SetGiftCNT(int _GCNT) {
		this._GiftCNT = _GCNT;
	}

	public long GetGiftIDX() {
		return _GiftIDX;
	}

	public short GetItemIDX() {
		return _ItemIDX;
	}

	public short GetItemCNT() {
		return _ItemCNT;
	}

	public String GetItemMsg() {
		return _Message;
	}
	
	public String GetItemName() {
		return _ItemName;
	}
	
	
	public int GetGiftCNT() {
		return _GiftCNT;
	}
}
