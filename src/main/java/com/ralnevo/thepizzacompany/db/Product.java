/*
 * Maps one row of the Sugar ORM table "product" onto fields: names in three languages, image
 * paths, ordering, flags, and five numbered size slots, each with a name (SizeN) and a price
 * string (UnitPriceN). AvailableSizes says which slot numbers are offered, and isSizeAvailable
 * checks it by substring search. getPrice, getSize and getSizeColumn walk slots 1 to 5 with the
 * same test and stop at the first offered slot whose price parses above zero, so all three always
 * describe the same default slot. The remaining size helpers convert between a slot's column name,
 * its index and its display name.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;
import android.text.TextUtils;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "product")
public class Product {

    @Column(name = "Code")
    String code;

    @Column(name = "image")
    String image;

    @Column(name = "imags")
    String imags;

    @Column(name = "thumbnail")
    String thumbnail;

    @Column(name = "Name1")
    String Name1;

    @Column(name = "Name2")
    String Name2;

    @Column(name = "Name3")
    String Name3;

    /**
     * The five prices are kept as text and parsed only when read. A null or empty price skips its
     * slot, a value of zero or below also skips it, and a non-numeric value makes Float.parseFloat
     * throw NumberFormatException from the size methods.
     */
    @Column(name = "UnitPrice1")
    String UnitPrice1;

    @Column(name = "UnitPrice2")
    String UnitPrice2;

    @Column(name = "UnitPrice3")
    String UnitPrice3;

    @Column(name = "UnitPrice4")
    String UnitPrice4;

    @Column(name = "UnitPrice5")
    String UnitPrice5;

    @Column(name = "Sequence")
    int Sequence;

    /**
     * Read only by substring test, so a value such as "1,3" offers slots 1 and 3. Null means no
     * slot is offered.
     */
    @Column(name = "AvailableSizes")
    String AvailableSizes;

    /**
     * Display names of the slots. Slot N's name pairs with UnitPriceN and with AvailableSizes
     * containing the digit N.
     */
    @Column(name = "Size1")
    String Size1;

    @Column(name = "Size2")
    String Size2;

    @Column(name = "Size3")
    String Size3;

    @Column(name = "Size4")
    String Size4;

    @Column(name = "Size5")
    String Size5;

    /**
     * Flags are stored in mixed types: IsPizza and IsHalfPizza are ints, the group-menu, package
     * and favourite flags are booleans, and IsRecommended is a string.
     */
    @Column(name = "IsPizza")
    int IsPizza;

    @Column(name = "IsHalfPizza")
    int IsHalfPizza;

    @Column(name = "IsGroupMenu")
    boolean isGroupMenu;

    @Column(name = "IsPackage")
    boolean isPackage;

    @Column(name = "IsRecommended")
    String IsRecommended;

    @Column(name = "RecommendedOrdering")
    int RecommendedOrdering;

    @Column(name = "TypeCode")
    String TypeCode;

    @Column(name = "isMyLove")
    boolean isMyLove;

    public String getAvailableSizes() {
        return AvailableSizes;
    }

    public void setAvailableSizes(String availableSizes) {
        AvailableSizes = availableSizes;
    }

    public int getRecommendedOrdering() {
        return RecommendedOrdering;
    }

    public void setRecommendedOrdering(int recommendedOrdering) {
        RecommendedOrdering = recommendedOrdering;
    }

    public String getImags() {
        return imags;
    }

    public void setImags(String imags) {
        this.imags = imags;
    }

    public int getIsPizza() {
        return IsPizza;
    }

    public void setIsPizza(int isPizza) {
        IsPizza = isPizza;
    }

    public int getIsHalfPizza() {
        return IsHalfPizza;
    }

    public void setIsHalfPizza(int isHalfPizza) {
        IsHalfPizza = isHalfPizza;
    }

    public boolean isPackage() {
        return isPackage;
    }

    public void setPackage(boolean aPackage) {
        isPackage = aPackage;
    }

    public boolean isGroupMenu() {
        return isGroupMenu;
    }

    public void setGroupMenu(boolean groupMenu) {
        isGroupMenu = groupMenu;
    }

    /**
     * Writes the same field as setIsMyLove, so either setter can be used.
     */
    public void setMyLove(boolean myLove) {
        isMyLove = myLove;
    }

    /**
     * Plain String.contains, so the match is not tied to separators: any occurrence of n anywhere
     * in AvailableSizes counts. With null AvailableSizes every slot reads as unavailable.
     */
    public boolean isSizeAvailable(String n) {
        if (AvailableSizes != null) {
            return AvailableSizes.contains(n);
        }
        return false;
    }

    /**
     * Returns the price of the first slot that is offered and has a positive price. Example:
     * AvailableSizes "2,3", UnitPrice2 "0", UnitPrice3 "4.5" gives 4.5, because slot 2 fails the
     * above-zero test.
     */
    public Float getPrice() {
        // The && chain short-circuits, so parseFloat never runs on a null or empty price, and each
        // price is parsed a second time only when it is returned.
        if (isSizeAvailable("1") && !TextUtils.isEmpty(UnitPrice1) && Float.parseFloat(UnitPrice1) > 0) {
            return Float.parseFloat(UnitPrice1);
        } else if (isSizeAvailable("2") && !TextUtils.isEmpty(UnitPrice2) && Float.parseFloat(UnitPrice2) > 0) {
            return Float.parseFloat(UnitPrice2);
        } else if (isSizeAvailable("3") && !TextUtils.isEmpty(UnitPrice3) && Float.parseFloat(UnitPrice3) > 0) {
            return Float.parseFloat(UnitPrice3);
        } else if (isSizeAvailable("4") && !TextUtils.isEmpty(UnitPrice4) && Float.parseFloat(UnitPrice4) > 0) {
            return Float.parseFloat(UnitPrice4);
        } else if (isSizeAvailable("5") && !TextUtils.isEmpty(UnitPrice5) && Float.parseFloat(UnitPrice5) > 0) {
            return Float.parseFloat(UnitPrice5);
        }
        // Zero means no slot qualifies, for example when AvailableSizes is null or every offered
        // price is empty or zero.
        return 0f;
    }

    /**
     * Uses the same slot order and test as getPrice, so the name returned belongs to the price
     * getPrice returns. The name itself may still be null if that SizeN was never set.
     */
    public String getSize() {
        if (isSizeAvailable("1") && !TextUtils.isEmpty(UnitPrice1) && Float.parseFloat(UnitPrice1) > 0) {
            return Size1;
        } else if (isSizeAvailable("2") && !TextUtils.isEmpty(UnitPrice2) && Float.parseFloat(UnitPrice2) > 0) {
            return Size2;
        } else if (isSizeAvailable("3") && !TextUtils.isEmpty(UnitPrice3) && Float.parseFloat(UnitPrice3) > 0) {
            return Size3;
        } else if (isSizeAvailable("4") && !TextUtils.isEmpty(UnitPrice4) && Float.parseFloat(UnitPrice4) > 0) {
            return Size4;
        } else if (isSizeAvailable("5") && !TextUtils.isEmpty(UnitPrice5) && Float.parseFloat(UnitPrice5) > 0) {
            return Size5;
        }
        return "";
    }

    /**
     * Returns the column name ("Size1" to "Size5") of the default slot chosen by getPrice's rule,
     * or "" when none qualifies. The other lookups accept that name back.
     */
    public String getSizeColumn() {
        if (isSizeAvailable("1") && !TextUtils.isEmpty(UnitPrice1) && Float.parseFloat(UnitPrice1) > 0) {
            return "Size1";
        } else if (isSizeAvailable("2") && !TextUtils.isEmpty(UnitPrice2) && Float.parseFloat(UnitPrice2) > 0) {
            return "Size2";
        } else if (isSizeAvailable("3") && !TextUtils.isEmpty(UnitPrice3) && Float.parseFloat(UnitPrice3) > 0) {
            return "Size3";
        } else if (isSizeAvailable("4") && !TextUtils.isEmpty(UnitPrice4) && Float.parseFloat(UnitPrice4) > 0) {
            return "Size4";
        } else if (isSizeAvailable("5") && !TextUtils.isEmpty(UnitPrice5) && Float.parseFloat(UnitPrice5) > 0) {
            return "Size5";
        }
        return "";
    }

    /**
     * Turns a column name into its slot number 1 to 5, ignoring case, but only when that slot is
     * offered. Example: "SIZE3" with AvailableSizes "1,3" gives 3, and with "1,2" gives 0. A null
     * sizeColumn throws NullPointerException.
     */
    public int getSizeIndexBySizeColumn(String sizeColumn) {
        int index = 0;
        if (isSizeAvailable("1") && sizeColumn.equalsIgnoreCase("size1")) {
            index = 1;
        } else if (isSizeAvailable("2") && sizeColumn.equalsIgnoreCase("size2")) {
            index = 2;
        } else if (isSizeAvailable("3") && sizeColumn.equalsIgnoreCase("Size3")) {
            index = 3;
        } else if (isSizeAvailable("4") && sizeColumn.equalsIgnoreCase("Size4")) {
            index = 4;
        } else if (isSizeAvailable("5") && sizeColumn.equalsIgnoreCase("Size5")) {
            index = 5;
        }
        return index;
    }

    /**
     * Resolves a column name to its display name under the same case-insensitive,
     * slot-must-be-offered rule as getSizeIndexBySizeColumn. A slot whose SizeN is null also falls
     * through, so the result is "" instead of null.
     */
    public String getSizeNameBySizeColumn(String sizeColumn) {
        if (isSizeAvailable("1") && Size1 != null && sizeColumn.equalsIgnoreCase("size1")) {
            return Size1;
        } else if (isSizeAvailable("2") && Size2 != null && sizeColumn.equalsIgnoreCase("size2")) {
            return Size2;
        } else if (isSizeAvailable("3") && Size3 != null && sizeColumn.equalsIgnoreCase("Size3")) {
            return Size3;
        } else if (isSizeAvailable("4") && Size4 != null && sizeColumn.equalsIgnoreCase("Size4")) {
            return Size4;
        } else if (isSizeAvailable("5") && Size5 != null && sizeColumn.equalsIgnoreCase("Size5")) {
            return Size5;
        }
        return "";
    }

    /**
     * Reverse of getSizeNameBySizeColumn: finds the offered slot whose display name equals size,
     * ignoring case. If two slots share a name, the lower number wins. A null size throws
     * NullPointerException.
     */
    public String getSizeColumn(String size) {
        if (isSizeAvailable("1") && Size1 != null && size.equalsIgnoreCase(Size1)) {
            return "Size1";
        } else if (isSizeAvailable("2") && Size2 != null && size.equalsIgnoreCase(Size2)) {
            return "Size2";
        } else if (isSizeAvailable("3") && Size3 != null && size.equalsIgnoreCase(Size3)) {
            return "Size3";
        } else if (isSizeAvailable("4") && Size4 != null && size.equalsIgnoreCase(Size4)) {
            return "Size4";
        } else if (isSizeAvailable("5") && Size5 != null && size.equalsIgnoreCase(Size5)) {
            return "Size5";
        }
        return "";
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName1() {
        return Name1;
    }

    /**
     * Returns Name2 when the language code from Tools.getLanguage equals "km" in any case, and
     * Name1 for every other code. Name3 is never chosen here.
     */
    public String getName(Context context) {
        return Tools.getLanguage(context).equalsIgnoreCase("km") ? getName2() : getName1();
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

    public int getSequence() {
        return Sequence;
    }

    public void setSequence(int sequence) {
        Sequence = sequence;
    }

    public String getTypeCode() {
        return TypeCode;
    }

    public void setTypeCode(String typeCode) {
        TypeCode = typeCode;
    }

    public String getSize1() {
        return Size1;
    }

    public void setSize1(String size1) {
        Size1 = size1;
    }

    public String getSize2() {
        return Size2;
    }

    public void setSize2(String size2) {
        Size2 = size2;
    }

    public String getSize3() {
        return Size3;
    }

    public void setSize3(String size3) {
        Size3 = size3;
    }

    public String getSize4() {
        return Size4;
    }

    public void setSize4(String size4) {
        Size4 = size4;
    }

    public String getSize5() {
        return Size5;
    }

    public void setSize5(String size5) {
        Size5 = size5;
    }

    public String getIsRecommended() {
        return IsRecommended;
    }

    public void setIsRecommended(String isRecommended) {
        IsRecommended = isRecommended;
    }

    public boolean isMyLove() {
        return isMyLove;
    }

    public void setIsMyLove(boolean isMyLove) {
        this.isMyLove = isMyLove;
    }

    public String getUnitPrice1() {
        return UnitPrice1;
    }

    public void setUnitPrice1(String unitPrice1) {
        UnitPrice1 = unitPrice1;
    }

    public String getUnitPrice2() {
        return UnitPrice2;
    }

    public void setUnitPrice2(String unitPrice2) {
        UnitPrice2 = unitPrice2;
    }

    public String getUnitPrice3() {
        return UnitPrice3;
    }

    public void setUnitPrice3(String unitPrice3) {
        UnitPrice3 = unitPrice3;
    }

    public String getUnitPrice4() {
        return UnitPrice4;
    }

    public void setUnitPrice4(String unitPrice4) {
        UnitPrice4 = unitPrice4;
    }

    public String getUnitPrice5() {
        return UnitPrice5;
    }

    public void setUnitPrice5(String unitPrice5) {
        UnitPrice5 = unitPrice5;
    }
}
