/*
 * Describes one game item: equipment, ammunition, potion or cash piece, with a type, grade, price,
 * stack count, Korean and English names and a map of effect values. Buff cash items carry
 * experience and drop rates that start at 1.0, and only cash items accept later rate changes.
 * getSprite builds an asset path from type, grade and size, and getItemName picks a name by the
 * current language option.
 */
package com.meldator.zombiemetro.data;

import android.util.Log;

import com.meldator.zombiemetro.protocol.ZMSerializable;
import com.meldator.zombiemetro.type.ZMItemEffectType;
import com.meldator.zombiemetro.type.ZMItemType;
import com.meldator.zombiemetro.user.ZMOption;

import java.util.HashMap;
import java.util.Iterator;

public class ZMItem extends ZMSerializable{

	private static final long serialVersionUID = 1L;
	
	private boolean isAvailableSale = true;
    private int 	itemCount = 1;
    /**
     * Both rates start at 1.0 and the buff constructor adds its value, so 0.5 yields 1.5, the
     * value getSprite checks for.
     */
    private float	expRate = 1.0f;
    private float	dropRate = 1.0f;
	private String 	itemNameKo;
	private String 	itemNameEn;
	private final ZMItemType type;
    private final int grade;
    private int price;
    
    /**
     * Indexed by (grade + 1) / 5, so grades 0 to 3 use the first prefix and grades 4 to 8 the
     * second.
     */
    private final String strRare[] = {"n_","el_", "ep_"};
    /**
     * Indexed by (grade + 1) % 5 - 1, wrapped to 4 when negative, so grade 0 gives the first
     * letter and grade 4 the last.
     */
    private final String strGrade[] = {"_a_","_b_", "_c_", "_d_", "_e_"};
    
    /**
     * One value per effect type: addEffect overwrites an existing key, and getEffect reports 0 for
     * an absent one.
     */
    private HashMap<ZMItemEffectType, Float> effectList = 
            new HashMap<ZMItemEffectType, Float>();
    
    /**
     * Names start empty here, while the other constructors leave them null when itemName is null.
     */
    public ZMItem(ZMItemType type, int grade) {
        this.type = type;
        this.grade = grade;
		this.itemNameKo = "";
		this.itemNameEn = "";
    }
    
    /**
     * itemName holds the Korean name at index 0 and the English one at 1. Types other than the two
     * buffs, resurrection and potion ignore value, and a count is truncated, so 2.9 gives 2.
     */
    public ZMItem(ZMItemType type, String[] itemName, float value) {
        this.type = type;
        this.grade = 0;
		if (itemName != null) {
			this.itemNameKo = itemName[0];
			this.itemNameEn = itemName[1];
		}
        // value is a rate bonus for buff items and a count for the others
        if( type == ZMItemType.CASH_BUF_DROP ){
        	this.dropRate += value;
        }else if( type == ZMItemType.CASH_BUF_EXP ){
        	this.expRate += value;
        }else if( type == ZMItemType.CASH_RESURRECTION 
        		|| type == ZMItemType.POTION ){
        	this.itemCount = (int)value;
        }
    }
        
    public ZMItem(ZMItemType type, String[] itemName, int grade){
        this.type = type;
        this.grade = grade;
		if (itemName != null) {
			this.itemNameKo = itemName[0];
			this.itemNameEn = itemName[1];
		}
    }

	/**
	 * Unlike the constructors, a null array throws here.
	 */
	public void setName(String[] itemName){
		this.itemNameKo = itemName[0];
		this.itemNameEn = itemName[1];
	}

    public ZMItemType getType() {
        return this.type;
    }
    
    public int getGrade() {
        return this.grade;
    }
    
    public void addEffect(ZMItemEffectType effect, float value) {
        effectList.put(effect, value);
    }
    
    public float getEffect(ZMItemEffectType effect) {
        return effectList.get(effect) == null ? 0.0f : effectList.get(effect);
    }
    
    /**
     * Resurrection, potion and the two buffs map to fixed images, and every other type joins a
     * rarity prefix, a type word, a grade letter and a size. For example, HEAD at grade 5 with
     * isBig true gives rare 6 / 5 = 1 and letter index 6 % 5 - 1 = 0, so
     * status/item/el_head_a_100.png.
     */
    public String getSprite(boolean isBig){
    	String sprite = "";
		// 캐쉬 아이템은 어차피 고유 아이템이다. n, el, ep로 딥하게 갈 필요가 없다.
    	if(this.type == ZMItemType.CASH_RESURRECTION){
    		sprite = "status/item/revive_inven.png";
    	}else if(this.type == ZMItemType.POTION){
    		sprite = "status/item/power_inven.png";
    	}else if(this.type == ZMItemType.CASH_BUF_DROP){
    		// Only a rate of exactly 1.5 picks the 50 image, and any other rate picks the 30 one.
    		if( this.dropRate == 1.5f )
    			sprite = "status/item/luck_inven50.png";
    		else
    			sprite = "status/item/luck_inven30.png";
    	}else if(this.type == ZMItemType.CASH_BUF_EXP){
    		if( this.expRate == 1.5f )
    			sprite = "status/item/exp_inven50.png";
    		else
    			sprite = "status/item/exp_inven30.png";
    	}else{

    	StringBuffer spr = new StringBuffer();
    	spr.append("status/item/");
    	int rare = (this.grade+1) / 5;
    	spr.append(strRare[rare]);
    	
		switch(this.type){
			case HEAD:
				spr.append("head");
				break;				
			case BODY:				
				spr.append("clothes");    		
				break;
			case GLOVE:
				spr.append("glove");
				break;
			case SHOES:
				spr.append("shoes");
				break;
			case ACCESSARY:
				spr.append("ac");
				break;
			case POTION:
				spr.append("potion");
				break;
			case RIFLE_BULLET:
				spr.append("rifle");
				break;
			case FLAMETHROWER_BULLET:
				spr.append("flamethrower");
				break;
			case SHOTGUN_BULLET:
				spr.append("shotgun");
				break;
		}
    	
    	int readerIdx = (this.grade + 1 ) % 5 - 1;
    	// Grades 4, 9 and 14 give -1 here and wrap to the last letter.
    	if( readerIdx < 0 ){ readerIdx = 4; }
    	spr.append(strGrade[readerIdx]);
    		
    	if( isBig )
    		spr.append("100");
    	else
    		spr.append("70");
    	spr.append(".png");
    	Log.d("item", "sprite: " + spr.toString());
    	sprite = spr.toString();
    	}
    	
    	return sprite;
    }
    
    public String getCashItemSprite(boolean isBig){
    	StringBuffer spr = new StringBuffer();
    	spr.append("status/item/");
    	switch(this.type){
    	case CASH_RESURRECTION:
    		spr.append("head");
    	case CASH_BUF_DROP:
    		spr.append("head");
    	case CASH_BUF_EXP:
    		spr.append("head");
    		break;
    	}
        return this.itemNameEn;
    }
    
    public void setPrice(int price) {
        this.price = price;
    }
    
    public int getPrice() {
        return this.price;
    }

    @Override
    public String toString() {
        String string = "type: " + type;
        
        // Effects follow HashMap iteration order, which is not sorted.
        Iterator<ZMItemEffectType> itr = effectList.keySet().iterator();
        while (itr.hasNext()) {
            ZMItemEffectType key = itr.next();
            float value = effectList.get(key);
            
            string += " key: " + key + "  value: " + value;
        }
        
        return string;
    }
    
    /**
     * Resurrection counts as cash here too, so its rate setters take effect.
     */
    public boolean isCashItem() {
        return type == ZMItemType.CASH_BUF_EXP
                || type == ZMItemType.CASH_BUF_DROP
                || type == ZMItemType.CASH_RESURRECTION;
    }

	public boolean isAvailableSale() {
		return this.isAvailableSale;
	}

	public void setAvailableSale(boolean isAvailableSale) {
		this.isAvailableSale = isAvailableSale;
	}
    
    public int getItemCount(){
    	return this.itemCount;
    }
    
    public void setItemCount(int itemCount){
    	this.itemCount = itemCount;
    }
    
    public float getExpRate() {
		return expRate;
	}

	public void setExpRate(float expRate) {
		// Calls on non-cash items are ignored, and their rate stays at 1.0.
		if( this.isCashItem() )
			this.expRate = expRate;
	}

	public float getDropRate() {
		return dropRate;
	}

	public void setDropRate(float dropRate) {
		if( this.isCashItem() )
			this.dropRate = dropRate;
	}

	public String getItemName() {
		// Any language other than KOR gets the English name, which is null when a constructor
		// received no names.
		return ZMOption.getInstance().getLanguage() == ZMOption.Language.KOR ? itemNameKo : itemNameEn;
	}
}
