/*
 * Describes a purchasable item by number, with a count, a float price, and Korean and English
 * name, summary and content texts. Each text array holds Korean at index 0 and English at index 1.
 * Each text getter returns a fixed placeholder when the stored entry is empty.
 */
package com.meldator.zombiemetro.data;

import java.io.Serializable;

public class ZMDINAPItem implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private final int num;
	private final int count;
	private final float price;
	private final String[] name;
	private final String[] content;
	private final String[] sumContent;
	
	/**
	 * The texts come in pairs in this order: name, summary, then full content. Count and price
	 * come last.
	 */
	public ZMDINAPItem(int num, String nameKo, String nameEn, String sumContentKo, String sumContentEn, String contentKo, String contentEn, int count, float price) {
		super();
		this.num = num;
		this.count = count;
		this.price = price;
		name = new String[2];
		name[0] = nameKo;
		name[1] = nameEn;
		content = new String[2];
		content[0] = contentKo;
		content[1] = contentEn;
		sumContent = new String[2];
		sumContent[0] = sumContentKo;
		sumContent[1] = sumContentEn;
	}

	public int getNum() {
		return num;
	}

	public String getName(int lang) {
		return "".equals(name[lang])?"번역필요":name[lang];
	}

	public String getContent(int lang) {
		return "".equals(content[lang])?"번역필요":content[lang];
	}
	
	public String getSumContent(int lang) {
		return "".equals(sumContent[lang])?"번역필요":sumContent[lang];
	}

	public int getCount() {
		return count;
	}

	public float getPrice() {
		return price;
	}	
	
	
}
