/*
 * Maps the modifytype table through Sugar ORM annotations, with the same fields and accessors as
 * ModifyItem. These are a code, three names, a group code with three group names, five float unit
 * prices, and product type and product codes. getPirceByIndex resolves an index to one of the
 * prices, and any index it does not recognise gives the first price.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "modifytype")
public class Modifytype {
    @Column(name = "id")
    Long id;
    @Column(name = "Code")
    String Code;
    /**
     * Name1 to Name3, like GroupName1 to GroupName3, are stored as separate columns, and callers
     * pick the variant themselves.
     */
    @Column(name = "Name1")
    String Name1;
    @Column(name = "Name2")
    String Name2;
    @Column(name = "Name3")
    String Name3;
    @Column(name = "GroupCode")
    String GroupCode;
    @Column(name = "GroupName1")
    String GroupName1;
    @Column(name = "GroupName2")
    String GroupName2;
    @Column(name = "GroupName3")
    String GroupName3;
    /**
     * UnitPrice1 to UnitPrice5 are floats read by index in getPirceByIndex, so adding a sixth
     * price needs a new case there as well as a new column.
     */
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
    /**
     * ProductTypeCode and ProductCode are kept as strings that identify the product this row
     * belongs to.
     */
    @Column(name = "ProductTypeCode")
    String ProductTypeCode;
    @Column(name = "ProductCode")
    String ProductCode;

    /**
     * Maps indexes 1 to 5 onto UnitPrice1 to UnitPrice5, so getPirceByIndex(3) returns UnitPrice3.
     * The starting 0f is always replaced, because each case and the default assign f.
     */
    public float getPirceByIndex(int index) {
        float f = 0f;
        switch (index) {
            case 1:
                f = UnitPrice1;
                break;
            case 2:
                f = UnitPrice2;
                break;
            case 3:
                f = UnitPrice3;
                break;
            case 4:
                f = UnitPrice4;
                break;
            case 5:
                f = UnitPrice5;
                break;
            // Out-of-range input, for example 0 or 7, returns UnitPrice1 with no error, so callers
            // cannot tell a bad index from a real request for the first price.
            default:
                f = UnitPrice1;
        }
        return f;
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
        Code = code;
    }

    public String getName1() {
        return Name1;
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

    public String getGroupCode() {
        return GroupCode;
    }

    public void setGroupCode(String groupCode) {
        GroupCode = groupCode;
    }

    public String getGroupName1() {
        return GroupName1;
    }

    public void setGroupName1(String groupName1) {
        GroupName1 = groupName1;
    }

    public String getGroupName2() {
        return GroupName2;
    }

    public void setGroupName2(String groupName2) {
        GroupName2 = groupName2;
    }

    public String getGroupName3() {
        return GroupName3;
    }

    public void setGroupName3(String groupName3) {
        GroupName3 = groupName3;
    }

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

    public String getProductTypeCode() {
        return ProductTypeCode;
    }

    public void setProductTypeCode(String productTypeCode) {
        ProductTypeCode = productTypeCode;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }
}
