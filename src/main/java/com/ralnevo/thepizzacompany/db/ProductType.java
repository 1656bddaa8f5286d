/*
 * Maps one row of the Sugar ORM table "product_type": a type code, names in three languages,
 * sequence, department code and image paths. Products point to a type through their own TypeCode.
 * Three extra fields without @Column carry display settings. getName(Context) picks the name by
 * language, the same way Product does.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "product_type")
public class ProductType {
    @Column(name = "TypeCode")
    String TypeCode;

    @Column(name = "TypeName1")
    String TypeName1;

    @Column(name = "TypeName2")
    String TypeName2;

    @Column(name = "TypeName3")
    String TypeName3;

    @Column(name = "Sequence")
    int Sequence;

    @Column(name = "DepartmentCode")
    String DepartmentCode;

    @Column(name = "image")
    String image;

    @Column(name = "thumbnail")
    String thumbnail;

    boolean isActionBtn = false;

    int iconRes;
    int colorBg;

    /**
     * Always returns TypeName1, whatever the device language. Use getName(Context) for the
     * language-aware name.
     */
    public String getName() {
        return getTypeName1();
    }

    /**
     * Returns TypeName2 when Tools.getLanguage reports "km", ignoring case, and TypeName1
     * otherwise. TypeName3 is never chosen.
     */
    public String getName(Context context) {
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? getTypeName2() : getTypeName1();
    }

    public boolean isActionBtn() {
        return isActionBtn;
    }

    public void setActionBtn(boolean actionBtn) {
        isActionBtn = actionBtn;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getColorBg() {
        return colorBg;
    }

    public void setColorBg(int colorBg) {
        this.colorBg = colorBg;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getTypeName1() {
        return TypeName1;
    }

    public void setTypeName1(String typeName1) {
        TypeName1 = typeName1;
    }

    public String getTypeName2() {
        return TypeName2;
    }

    public void setTypeName2(String typeName2) {
        TypeName2 = typeName2;
    }

    public String getTypeName3() {
        return TypeName3;
    }

    public void setTypeName3(String typeName3) {
        TypeName3 = typeName3;
    }

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getDepartmentCode() {
        return DepartmentCode;
    }

    public void setDepartmentCode(String departmentCode) {
        DepartmentCode = departmentCode;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
