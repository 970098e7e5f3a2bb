/*
 * A serializable snapshot of an account's money figures, held as nine doubles, each with a plain
 * getter and setter and no validation. No field is computed from another here: totals such as
 * totalMoney, totalBalance and totalFinalMoney are stored exactly as set. Any agreement between
 * them therefore depends on whoever fills the object.
 */
package com.hc9.qhhc.entities;

import java.io.Serializable;

public class AssetDetails implements Serializable {
    private static final long serialVersionUID = -1612081919618314835L;
    /**
     * All amounts are binary doubles, so a value such as 0.1 is stored only approximately, and
     * unset fields read as 0.0.
     */
    private double expectPrincipal;
    private double finalMoney;
    private double frozenBalance;
    private double totalMoney;
    private double cacheBalance;
    /**
     * This field starts with a capital B, unlike the others; getBalance and setBalance map to it,
     * and setBalance assigns it without this. because its parameter is the lowercase balance.
     */
    private double Balance;
    private double expectReward;
    private double totalFinalMoney;
    private double totalBalance;

    public double getExpectPrincipal() {
        return expectPrincipal;
    }

    public void setExpectPrincipal(double expectPrincipal) {
        this.expectPrincipal = expectPrincipal;
    }

    public double getFinalMoney() {
        return finalMoney;
    }

    public void setFinalMoney(double finalMoney) {
        this.finalMoney = finalMoney;
    }

    public double getFrozenBalance() {
        return frozenBalance;
    }

    public void setFrozenBalance(double frozenBalance) {
        this.frozenBalance = frozenBalance;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public double getCacheBalance() {
        return cacheBalance;
    }

    public void setCacheBalance(double cacheBalance) {
        this.cacheBalance = cacheBalance;
    }

    public double getBalance() {
        return Balance;
    }

    public void setBalance(double balance) {
        Balance = balance;
    }

    public double getExpectReward() {
        return expectReward;
    }

    public void setExpectReward(double expectReward) {
        this.expectReward = expectReward;
    }

    public double getTotalFinalMoney() {
        return totalFinalMoney;
    }

    public void setTotalFinalMoney(double totalFinalMoney) {
        this.totalFinalMoney = totalFinalMoney;
    }

    public double getTotalBalance() {
        return totalBalance;
    }

    public void setTotalBalance(double totalBalance) {
        this.totalBalance = totalBalance;
    }
}
