/*
 * Maps the OptionGuaranteeTime table through Sugar ORM column annotations. It holds an integer
 * guarantee value with its display text and a second value with its text for takeaway. Only
 * getters and setters are present, and nothing here checks the numbers or relates them to their
 * texts.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = "OptionGuaranteeTime")
public class OptionGuaranteeTime {
    @Column(name = "id")
    long id;
    /**
     * Each integer has a matching text column: guarantee goes with guarantee_text, and
     * guarantee_takeaway goes with guarantee_takeaway_text. Setting one of a pair does not update
     * the other.
     */
    @Column(name = "guarantee")
    int guarantee;
    @Column(name = "guarantee_text")
    String guarantee_text;
    @Column(name = "guarantee_takeaway")
    int guarantee_takeaway;
    @Column(name = "guarantee_takeaway_text")
    String guarantee_takeaway_text;

    public long getId() {
        return id;
    }

    public int getGuarantee() {
        return guarantee;
    }

    public void setGuarantee(int guarantee) {
        this.guarantee = guarantee;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getGuarantee_text() {
        return guarantee_text;
    }

    public void setGuarantee_text(String guarantee_text) {
        this.guarantee_text = guarantee_text;
    }

    public int getGuarantee_takeaway() {
        return guarantee_takeaway;
    }

    public void setGuarantee_takeaway(int guarantee_takeaway) {
        this.guarantee_takeaway = guarantee_takeaway;
    }

    public String getGuarantee_takeaway_text() {
        return guarantee_takeaway_text;
    }

    public void setGuarantee_takeaway_text(String guarantee_takeaway_text) {
        this.guarantee_takeaway_text = guarantee_takeaway_text;
    }
}
