// Stand-in for the sign-in/billing SDK's order entity: the values the game hands over.
package com.quicksdk.entity;

public class OrderInfo {
    private String cpOrderID, goodsID, goodsName, extrasParams;
    private double amount;
    private int count;

    public void setCpOrderID(String v) { cpOrderID = v; }
    public void setAmount(double v) { amount = v; }
    public void setGoodsID(String v) { goodsID = v; }
    public void setGoodsName(String v) { goodsName = v; }
    public void setCount(int v) { count = v; }
    public void setExtrasParams(String v) { extrasParams = v; }

    public String getCpOrderID() { return cpOrderID; }
    public double getAmount() { return amount; }
    public String getGoodsID() { return goodsID; }
    public String getGoodsName() { return goodsName; }
    public int getCount() { return count; }
    public String getExtrasParams() { return extrasParams; }

    @Override
    public String toString() {
        return "order{cp=" + cpOrderID + ", amount=" + amount + ", goods=" + goodsID + "/" + goodsName
                + " x" + count + ", extras=" + extrasParams + "}";
    }
}
