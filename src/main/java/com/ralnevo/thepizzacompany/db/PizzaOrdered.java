/*
 * Maps one ordered pizza to the pizza_ordered table, recording topping, crust, size, sauce,
 * quantity, pan type and a second set of left-pan choices. Field defaults give a new object usable
 * values before any setter runs: empty codes, a size name of a dash, zero size price and index, -1
 * for the sauce and topping ids, and a quantity of 1. The ingredient list lives only on the object
 * and is filled and read through its own accessors.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Column;
import com.orm.dsl.Ignore;
import com.orm.dsl.Table;

import java.util.List;

@Table(name = "pizza_ordered")
public class PizzaOrdered {

    @Column(name = "id")
    long id;
    @Column(name = "topping_code")
    String toppingCode = "";
    @Column(name = "crust_code")
    String crustCode = "";
    @Column(name = "size_name")
    String sizeName = "-";
    @Column(name = "size_price")
    float sizePrice = 0;
    /**
     * Starts at 0; if handed to PizzaIngredient.getPirceByIndex, 0 falls outside 1 to 5 and yields
     * UnitPrice1.
     */
    @Column(name = "size_index")
    int sizeIndex = 0;
    @Column(name = "size_column")
    String size_column = "";
    /**
     * -1 is the starting value of sauceId, leftPanToppingId and leftPanSauceId, so code reading
     * them sees -1 until a setter runs.
     */
    @Column(name = "sauce_id")
    int sauceId = -1;
    @Column(name = "left_pan_topping_id")
    int leftPanToppingId = -1;
    @Column(name = "left_pan_sauce_id")
    int leftPanSauceId = -1;
    @Column(name = "quantity")
    int quantity = 1;
    /**
     * Stored as a single String; nothing here splits or checks its contents.
     */
    @Column(name = "left_pan_incredient_ids")
    String leftPanIncredientIds;
    @Column(name = "defult_price")
    float defaultPrice = 1;
    @Column(name = "pan_type")
    int panType;

    String toppingImageUrl;
    @Ignore
    List<PizzaIngredient> pizzaIngredients;

    public List<PizzaIngredient> getPizzaIngredients() {
        return pizzaIngredients;
    }

    public void setPizzaIngredients(List<PizzaIngredient> pizzaIngredients) {
        this.pizzaIngredients = pizzaIngredients;
    }

    public String getSize_column() {
        return size_column;
    }

    public void setSize_column(String size_column) {
        this.size_column = size_column;
    }

    public int getSizeIndex() {
        return sizeIndex;
    }

    public void setSizeIndex(int sizeIndex) {
        this.sizeIndex = sizeIndex;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getToppingImageUrl() {
        return toppingImageUrl;
    }

    public void setToppingImageUrl(String toppingImageUrl) {
        this.toppingImageUrl = toppingImageUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getPanType() {
        return panType;
    }

    public void setPanType(int panType) {
        this.panType = panType;
    }

    public String getToppingCode() {
        return toppingCode;
    }

    public void setToppingCode(String toppingCode) {
        this.toppingCode = toppingCode;
    }

    public String getCrustCode() {
        return crustCode;
    }

    public void setCrustCode(String crustCode) {
        this.crustCode = crustCode;
    }

    public String getSizeName() {
        return sizeName;
    }

    public void setSizeName(String sizeName) {
        this.sizeName = sizeName;
    }

    public int getSauceId() {
        return sauceId;
    }

    public void setSauceId(int sauceId) {
        this.sauceId = sauceId;
    }

    public int getLeftPanToppingId() {
        return leftPanToppingId;
    }

    public void setLeftPanToppingId(int leftPanToppingId) {
        this.leftPanToppingId = leftPanToppingId;
    }

    public String getLeftPanIncredientIds() {
        return leftPanIncredientIds;
    }

    public void setLeftPanIncredientIds(String leftPanIncredientIds) {
        this.leftPanIncredientIds = leftPanIncredientIds;
    }

    public int getLeftPanSauceId() {
        return leftPanSauceId;
    }

    public void setLeftPanSauceId(int leftPanSauceId) {
        this.leftPanSauceId = leftPanSauceId;
    }

    public float getSizePrice() {
        return sizePrice;
    }

    public void setSizePrice(float sizePrice) {
        this.sizePrice = sizePrice;
    }
}
