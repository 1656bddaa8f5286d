/*
 * Maps one row of pizza_ingredient: a code, three names, two image fields, five unit prices
 * numbered by size and a product code, plus an itemCount kept on the object. Prices are reached
 * either by an int size index through getPirceByIndex or by a size-column string through
 * setPirceBySizeColumn, and getName(Context) picks Name2 or Name1 from the current language.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "pizza_ingredient")
public class PizzaIngredient {

    @Column(name = "id")
    Long id;
    @Column(name = "Code")
    String Code;
    @Column(name = "Name1")
    String Name1;
    @Column(name = "Name2")
    String Name2;
    @Column(name = "Name3")
    String Name3;
    @Column(name = "Thumbnail")
    String Thumbnail;
    @Column(name = "Image")
    String Image;
    @Column(name = "UnitPrice1")
    float UnitPrice1;
    @Column(name = "UnitPrice2")
    float UnitPrice2;
    @Column(name = "UnitPrice3")
    float UnitPrice3;
    @Column(name = "UnitPrice4")
    float UnitPrice4;
    @Column(name = "UnitPrice5")
    float UnitPrice5;
    @Column(name = "ProductCode")
    String ProductCode;
    int itemCount = 0;

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    /**
     * Maps index 1 to 5 onto UnitPrice1 to UnitPrice5, so index 3 returns UnitPrice3. The price
     * starts as UnitPrice1 and the switch has no default, so 0, negative values or anything above
     * 5 also return UnitPrice1 rather than failing.
     */
    public float getPirceByIndex(int sizeIndex) {
        float price = UnitPrice1;
        switch (sizeIndex) {
            case 1:
                price = UnitPrice1;
                break;
            case 2:
                price = UnitPrice2;
                break;
            case 3:
                price = UnitPrice3;
                break;
            case 4:
                price = UnitPrice4;
                break;
            case 5:
                price = UnitPrice5;
                break;
        }
        return price;
    }

    /**
     * Matches size against size1 to size5 ignoring case, so SIZE2 sets UnitPrice2; any other
     * string changes nothing and reports nothing, and a null size throws NullPointerException from
     * the equalsIgnoreCase call.
     */
    public void setPirceBySizeColumn(String size, float price) {
        if(size.equalsIgnoreCase("size1")){
            this.UnitPrice1 = price;
        } else if(size.equalsIgnoreCase("size2")){
            this.UnitPrice2 = price;
        } else if(size.equalsIgnoreCase("size3")){
            this.UnitPrice3 = price;
        } else if(size.equalsIgnoreCase("size4")){
            this.UnitPrice4 = price;
        } else if(size.equalsIgnoreCase("size5")){
            this.UnitPrice5 = price;
        }
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    /**
     * Raw Name1, independent of language.
     */
    public String getName1() {
        return Name1;
    }

    /**
     * Returns Name2 when Tools.getLanguage gives km in any case and Name1 otherwise; Name3 is
     * never chosen here, so it is only reachable through getName3.
     */
    public String getName(Context context) {
        String language = Tools.getLanguage(context);
        if(language.equalsIgnoreCase("km")){
            return this.Name2;
        } else {
            return this.Name1;
        }
    }

    public void setName1(String name1) {
        Name1 = name1;
    }

    public String getName2() {
        return Name2;
    }

    public void setName2(String name2) {
        Name2 = name2;
    }

    public String getName3() {
        return Name3;
    }

    public void setName3(String name3) {
        Name3 = name3;
    }

    public String getThumbnail() {
        return Thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        Thumbnail = thumbnail;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    /**
     * These numbered price accessors read and write the same fields that getPirceByIndex and
     * setPirceBySizeColumn select, so either route changes the same value.
     */
    public float getUnitPrice1() {
        return UnitPrice1;
    }

    public void setUnitPrice1(float unitPrice1) {
        UnitPrice1 = unitPrice1;
    }

    public float getUnitPrice2() {
        return UnitPrice2;
    }

    public void setUnitPrice2(float unitPrice2) {
        UnitPrice2 = unitPrice2;
    }

    public float getUnitPrice3() {
        return UnitPrice3;
    }

    public void setUnitPrice3(float unitPrice3) {
        UnitPrice3 = unitPrice3;
    }

    public float getUnitPrice4() {
        return UnitPrice4;
    }

    public void setUnitPrice4(float unitPrice4) {
        UnitPrice4 = unitPrice4;
    }

    public float getUnitPrice5() {
        return UnitPrice5;
    }

    public void setUnitPrice5(float unitPrice5) {
        UnitPrice5 = unitPrice5;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
}
