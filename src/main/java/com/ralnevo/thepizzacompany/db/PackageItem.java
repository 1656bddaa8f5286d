/*
 * Maps a package_item row through Sugar ORM annotations, linking a package code and level to a
 * product code and its size index, with plain accessors.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "package_item")
public class PackageItem {
    @Column(name = "id")
    Long id;
    @Column(name = "PackageCode")
    String PackageCode;
    @Column(name = "PackageLevel")
    int PackageLevel;
    @Column(name = "ProductCode")
    String ProductCode;
    /**
     * PackageLevel is an int, but ProductSizeIndex is kept as a String, so a caller comparing it
     * with a numeric size index must convert it first.
     */
    @Column(name = "ProductSizeIndex")
    String ProductSizeIndex;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductSizeIndex() {
        return ProductSizeIndex;
    }

    public void setProductSizeIndex(String productSizeIndex) {
        ProductSizeIndex = productSizeIndex;
    }
}
