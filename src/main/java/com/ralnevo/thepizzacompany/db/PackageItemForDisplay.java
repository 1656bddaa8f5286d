/*
 * Holds one display row from the package_list_for_display table: two names, an image, a product
 * code, a size name and a size index, with no id column. getName(Context) picks which name to show
 * for the current app language.
 */
package com.ralnevo.thepizzacompany.db;

import android.content.Context;

import ralnevo.tool.Tools;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "package_list_for_display")
public class PackageItemForDisplay {
    @Column(name = "name")
    String name;
    @Column(name = "name1")
    String name1;
    @Column(name = "image")
    String image;
    @Column(name = "ProductCode")
    String ProductCode;
    @Column(name = "ProductSizeName")
    String ProductSizeName;
    @Column(name = "ProductSizeIndex")
    String ProductSizeIndex;

    public String getName() {
        return name;
    }
    /**
     * Returns name1 when Tools.getLanguage reports "km", compared ignoring case, and name for any
     * other value. For example, "KM" gives name1 and "en" gives name, while getName() with no
     * argument always returns name.
     */
    public String getName(Context context) {
        return Tools.getLanguage(context).equalsIgnoreCase("km")?name1:name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getProductCode() {
        return ProductCode;
    }

    public void setProductCode(String productCode) {
        ProductCode = productCode;
    }

    public String getProductSizeName() {
        return ProductSizeName;
    }

    public void setProductSizeName(String productSizeName) {
        ProductSizeName = productSizeName;
    }

    public String getProductSizeIndex() {
        return ProductSizeIndex;
    }

    public void setProductSizeIndex(String productSizeIndex) {
        ProductSizeIndex = productSizeIndex;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }
}
