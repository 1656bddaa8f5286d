/*
 * Maps one row of the package_level table to a plain object through the @Table and @Column
 * annotations, with each field bound to a column of the same lowercase name. It holds no logic:
 * the fields are filled through the setters and read back through the getters, so field names and
 * column names must stay in step with the table schema.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "package_level")
public class PackageLevel {

    @Column(name = "id")
    Long id;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * Stored as a boolean here, while PackageList and PackageListForDisplay carry the matching
     * AutoAppend and MustChoose columns as int, so values moved between these classes need
     * converting.
     */
    @Column(name = "autoappend")
    boolean autoappend;

    public boolean isAutoappend() {
        return autoappend;
    }

    public void setAutoappend(boolean autoappend) {
        this.autoappend = autoappend;
    }

    @Column(name = "baseproductcode")
    String baseproductcode;


    public String getBaseproductcode() {
        return baseproductcode;
    }

    public void setBaseproductcode(String baseproductcode) {
        this.baseproductcode = baseproductcode;
    }

    /**
     * Kept as a String, so using it where an int size index is expected, as in
     * PizzaIngredient.getPirceByIndex, needs a parse first.
     */
    @Column(name = "baseproductsizeindex")
    String baseproductsizeindex;


    public String getBaseproductsizeindex() {
        return baseproductsizeindex;
    }

    public void setBaseproductsizeindex(String baseproductsizeindex) {
        this.baseproductsizeindex = baseproductsizeindex;
    }

    @Column(name = "choosequantity")
    int choosequantity;

    public int getChoosequantity() {
        return choosequantity;
    }

    public void setChoosequantity(int choosequantity) {
        this.choosequantity = choosequantity;
    }

    @Column(name = "level")
    int level;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Column(name = "mustchoose")
    boolean mustchoose;

    public boolean isMustchoose() {
        return mustchoose;
    }

    public void setMustchoose(boolean mustchoose) {
        this.mustchoose = mustchoose;
    }

    @Column(name = "packagecode")
    String packagecode;

    public String getPackagecode() {
        return packagecode;
    }

    public void setPackagecode(String packagecode) {
        this.packagecode = packagecode;
    }
}
