package com.solnonia.mkiismapp;

/**
 * One entry of a search dialog's spinner list: an id with a name (offices, product types), or an
 * id with a product code and a product name.
 */
public class cls_StdData {

	private Integer _id = null;
	private String _code = "";
	private String _name = "";

	// コンストラクタ（ID・名称）
	public cls_StdData(Integer id, String name) {
		_id = id;
		_name = name;
	}

	// コンストラクタ（ID・コード・名称）
	public cls_StdData(Integer id, String code, String name) {
		_id = id;
		_code = code;
		_name = name;
	}

	public Integer getId() {
		return _id;
	}

	public String getCode() {
		return _code;
	}

	public String getName() {
		return _name;
	}
}
