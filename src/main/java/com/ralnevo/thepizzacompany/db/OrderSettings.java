/*
 * Groups four option objects (OptionOpenClose, OptionOrderStatus, OptionGuaranteeTime and
 * OptionMinimumAmount) into one holder with getters and setters. Unlike the table classes beside
 * it, its fields carry no Column annotation.
 */
package com.ralnevo.thepizzacompany.db;

import com.orm.dsl.Table;

@Table(name = "OrderSettings")
public class OrderSettings {
    /**
     * Each field is named exactly like its type, so inside this class an unqualified name such as
     * OptionOpenClose in an expression refers to the field, as it does in the setters.
     */
    OptionOpenClose OptionOpenClose;
    OptionOrderStatus OptionOrderStatus;
    OptionGuaranteeTime OptionGuaranteeTime;
    OptionMinimumAmount OptionMinimumAmount;

    public OptionOpenClose getOptionOpenClose() {
        return OptionOpenClose;
    }

    public void setOptionOpenClose(OptionOpenClose optionOpenClose) {
        OptionOpenClose = optionOpenClose;
    }

    public OptionOrderStatus getOptionOrderStatus() {
        return OptionOrderStatus;
    }

    public void setOptionOrderStatus(OptionOrderStatus optionOrderStatus) {
        OptionOrderStatus = optionOrderStatus;
    }

    public OptionGuaranteeTime getOptionGuaranteeTime() {
        return OptionGuaranteeTime;
    }

    public void setOptionGuaranteeTime(OptionGuaranteeTime optionGuaranteeTime) {
        OptionGuaranteeTime = optionGuaranteeTime;
    }

    public OptionMinimumAmount getOptionMinimumAmount() {
        return OptionMinimumAmount;
    }

    public void setOptionMinimumAmount(OptionMinimumAmount optionMinimumAmount) {
        OptionMinimumAmount = optionMinimumAmount;
    }
}
