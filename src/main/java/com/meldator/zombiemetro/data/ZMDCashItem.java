/*
 * Describes a shop item with a number, a sub-number, Korean and English texts, and a single price
 * tagged as soul or gem currency. The text arrays are indexed by language, with Korean at 0 and
 * English at 1. Each text getter returns a fixed placeholder when the stored entry is empty.
 */
package com.meldator.zombiemetro.data;

import java.io.Serializable;

public class ZMDCashItem implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	private final int num;
	private final int subNum;
	private final int price;
	private final boolean isSoulPrice;
	private final String[] name;
	private final String[] content;
	private final String[] sumContent;
		
	public ZMDCashItem(int num, int subNum, String nameKo, String nameEn, String sumContentKo, String sumContentEn, 
			String contentKo, String contentEn, int priceSoul, int priceGem) {
		super();
		this.num = num;
		this.subNum = subNum;
		name = new String[2];
		name[0] = nameKo;
		name[1] = nameEn;
		content = new String[2];
		content[0] = contentKo;
		content[1] = contentEn;
		sumContent = new String[2];
		sumContent[0] = sumContentKo;
		sumContent[1] = sumContentEn;
		// A nonzero soul price always wins, and only a soul price of 0 falls back to the gem
		// price; isSoulPrice records which currency was kept.
		if (priceSoul == 0){
			this.price = priceGem;
			isSoulPrice = false;
		} else {
			this.price = priceSoul;
			isSoulPrice = true;
		}
	}

	public String getName(int lang) {
		return "".equals(name[lang])?"번역필요":name[lang];
	}

	public String getContent(int lang){
		return getContent(lang, true);
	}
	
	/**
	 * Outside the market view the text is cut before its first opening parenthesis, so "Heals
	 * (50%)" becomes "Heals ".
	 */
	public String getContent(int lang, boolean isMarket) {
		String s = "";
		if ("".equals(content[lang])){
			s = "번역필요";
		} else{
			if (isMarket){
				s = content[lang];
			} else {
				s = content[lang];
				s = s.substring(0, s.indexOf("("));
			}			
		}
		return s;
	}
	
	public String getSumContent(int lang) {
		return "".equals(sumContent[lang])?"번역필요":sumContent[lang];
	}

	public int getNum() {
		return num;
	}

	public int getSubNum() {
		return subNum;
	}

	public int getPrice() {
		return price;
	}
	
	public boolean isSoulPrice(){
		return isSoulPrice;
	}
}
