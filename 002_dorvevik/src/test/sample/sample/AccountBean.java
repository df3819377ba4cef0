package sample;

import javax.ejb.EntityBean;

/**
 * The sample entity bean: an account whose owner is its primary key, with a limit and a balance.
 * The server implements the abstract CMP accessors.
 */
public abstract class AccountBean implements EntityBean {

    public abstract String getOwner();

    public abstract void setOwner(String owner);

    public abstract int getLimit();

    public abstract void setLimit(int limit);

    public abstract int getBalance();

    public abstract void setBalance(int balance);

    public String ejbCreate(String owner, int balance) {
        setOwner(owner);
        setBalance(balance);
        return null;
    }

    public void ejbPostCreate(String owner, int balance) {
    }
}
