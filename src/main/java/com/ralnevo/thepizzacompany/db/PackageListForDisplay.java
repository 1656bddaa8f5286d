/*
 * Maps one row of package_list_for_display, which carries the PackageList columns plus the product
 * currently selected for each entry and a count. Alongside the plain accessors it has two
 * Context-taking getters, for Info and the selected product name, that ask Tools.getLanguage for
 * the current language and pick between two stored variants, so screens can call one method
 * without branching on language themselves. The no-argument getters with the same names return a
 * single field regardless of language.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "package_list_for_display")
public class PackageListForDisplay {

    @Column(name = "Id")
    Long Id;
    @Column(name = "Info")
    String info;
    @Column(name = "Info2")
    String info2;
    @Column(name = "PackageCode")
    String PackageCode;
    @Column(name = "PackageLevel")
    int PackageLevel;
    @Column(name = "ChooseQuantity")
    int ChooseQuantity;
    @Column(name = "MustChoose")
    int MustChoose;
    @Column(name = "AutoAppend")
    int AutoAppend;

    /**
     * productNameSelected and productName1Selected are the two variants that
     * getProductNameSelected(Context) chooses between.
     */
    @Column(name = "ProductNameSelected")
    String productNameSelected;
    @Column(name = "ProductName1Selected")
    String productName1Selected;

    /**
     * Returns productName1Selected when the language code equals km ignoring case, for example KM
     * or km, and productNameSelected for any other code; the overload without Context always
     * returns productNameSelected.
     */
    public String getProductNameSelected(Context context){
        String language = Tools.getLanguage(context);
        if(language.equalsIgnoreCase("km")){
            return this.productName1Selected;
        } else {
            return this.productNameSelected;
        }
    }

    /**
     * Plain getter with no language check; use getProductNameSelected(Context) for the
     * language-dependent value.
     */
    public String getProductName1Selected() {
        return productName1Selected;
    }

    public void setProductName1Selected(String productName1Selected) {
        this.productName1Selected = productName1Selected;
    }



    @Column(name = "ProductCodeSelected")
    String productCodeSelected;
    @Column(name = "ProductSizeIndexSelected")
    String productSizeIndexSelected;
    @Column(name = "ProductImageSelected")
    String productImageSelected;
    /**
     * The selected-product fields are stored as given; nothing here ties productSizeIndexSelected
     * and productSizeNameSelected to one another.
     */
    @Column(name = "ProductSizeNameSelected")
    String productSizeNameSelected;
    @Column(name = "BaseProductCode")
    String BaseProductCode;
    @Column(name = "BaseProductSizeIndex")
    String BaseProductSizeIndex;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Declared below its accessors, which read and write it without any bounds check.
     */
    @Column(name = "count")
    int count;

    /**
     * Same rule as getProductNameSelected(Context): a km language code, in any case, yields info2,
     * and anything else yields info.
     */
    public String getInfo(Context context) {
        String language = Tools.getLanguage(context);
        if(language.equalsIgnoreCase("km")){
            return this.info2;
        } else {
            return this.info;
        }
    }

    public String getInfo2() {
        return info2;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    /**
     * Returns info directly, whatever the current language.
     */
    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public Long getId() {
        return Id;
    }

    public void setId(Long id) {
        Id = id;
    }

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        PackageCode = packageCode;
    }

    public int getPackageLevel() {
        return PackageLevel;
    }

    public void setPackageLevel(int packageLevel) {
        PackageLevel = packageLevel;
    }

    public int getChooseQuantity() {
        return ChooseQuantity;
    }

    public void setChooseQuantity(int chooseQuantity) {
        ChooseQuantity = chooseQuantity;
    }

    /**
     * MustChoose and AutoAppend are int here, as in PackageList, not boolean as in PackageLevel.
     */
    public int getMustChoose() {
        return MustChoose;
    }

    public void setMustChoose(int mustChoose) {
        MustChoose = mustChoose;
    }

    public int getAutoAppend() {
        return AutoAppend;
    }

    public void setAutoAppend(int autoAppend) {
        AutoAppend = autoAppend;
    }

    /**
     * Raw productNameSelected; this overload does not look at the language.
     */
    public String getProductNameSelected() {
        return productNameSelected;
    }

    public void setProductNameSelected(String productNameSelected) {
        this.productNameSelected = productNameSelected;
    }

    public String getProductCodeSelected() {
        return productCodeSelected;
    }

    public void setProductCodeSelected(String productCodeSelected) {
        this.productCodeSelected = productCodeSelected;
    }

    public String getProductSizeIndexSelected() {
        return productSizeIndexSelected;
    }

    public void setProductSizeIndexSelected(String productSizeIndexSelected) {
        this.productSizeIndexSelected = productSizeIndexSelected;
    }

    public String getProductImageSelected() {
        return productImageSelected;
    }

    public void setProductImageSelected(String productImageSelected) {
        this.productImageSelected = productImageSelected;
    }

    public String getProductSizeNameSelected() {
        return productSizeNameSelected;
    }

    public void setProductSizeNameSelected(String productSizeNameSelected) {
        this.productSizeNameSelected = productSizeNameSelected;
    }

    public String getBaseProductCode() {
        return BaseProductCode;
    }

    public void setBaseProductCode(String baseProductCode) {
        BaseProductCode = baseProductCode;
    }

    public String getBaseProductSizeIndex() {
        return BaseProductSizeIndex;
    }

    public void setBaseProductSizeIndex(String baseProductSizeIndex) {
        BaseProductSizeIndex = baseProductSizeIndex;
    }
}
