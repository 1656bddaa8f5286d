/*
 * Maps one row of the package_list table, whose capitalized column names are matched by fields
 * spelled the same way. Compared with PackageLevel it adds the Info and Info2 text columns and
 * stores MustChoose and AutoAppend as int rather than boolean; otherwise it is only getters and
 * setters with no checks.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "package_list")
public class PackageList {

    @Column(name = "id")
    Long id;

    public String getInfo2() {
        return Info2;
    }

    public void setInfo2(String info2) {
        Info2 = info2;
    }

    /**
     * The annotation sits below its accessors; placement in the class does not matter to the
     * mapping, only the column name does.
     */
    @Column(name = "Info2")
    String Info2;

    public void setInfo(String info) {
        this.Info = info;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Column(name = "PackageCode")
    String PackageCode;

    public String getPackageCode() {
        return PackageCode;
    }

    public void setPackageCode(String packageCode) {
        this.PackageCode = packageCode;
    }

    @Column(name = "PackageLevel")
    int PackageLevel;

    public int getPackageLevel() {
        return PackageLevel;
    }

    public void setPackageLevel(int packageLevel) {
        PackageLevel = packageLevel;
    }

    @Column(name = "ChooseQuantity")
    int ChooseQuantity;

    public int getChooseQuantity() {
        return ChooseQuantity;
    }

    public void setChooseQuantity(int chooseQuantity) {
        ChooseQuantity = chooseQuantity;
    }

    /**
     * Held as an int, so 0 and any other value pass through the accessors unchanged and their
     * meaning is left to the caller.
     */
    @Column(name = "MustChoose")
    int MustChoose;

    public int getMustChoose() {
        return MustChoose;
    }

    public void setMustChoose(int mustChoose) {
        MustChoose = mustChoose;
    }

    @Column(name = "AutoAppend")
    int AutoAppend;

    public int getAutoAppend() {
        return AutoAppend;
    }

    public void setAutoAppend(int autoAppend) {
        AutoAppend = autoAppend;
    }

    @Column(name = "BaseProductCode")
    String BaseProductCode;

    /**
     * Both base product fields are Strings, as in PackageLevel, with no parsing or validation
     * here.
     */
    @Column(name = "BaseProductSizeIndex")
    String BaseProductSizeIndex;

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

    @Column(name = "Info")
    String Info;



}
