/*
 * Plain string holder for one account linked to a debit card: the account, an indicator, its type,
 * and its ledger and available balances. Balances stay strings, so nothing here parses, rounds or
 * range-checks them. The getters and setters only read and write the public fields, which callers
 * may also change directly.
 */
package com.misanor.kdcc.debitcard;

public class DebitCardLinkedAccounts {
    public String account;
    public String indicator;
    public String accountType;
    public String accountLedgerBalance;
    public String accountAvailableBalance;

    public String getAccount() {
        return account;
    }

    public String getAccountAvailableBalance() {
        return accountAvailableBalance;
    }

    public String getAccountLedgerBalance() {
        return accountLedgerBalance;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getIndicator() {
        return indicator;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAccountAvailableBalance(String accountAvailableBalance) {
        this.accountAvailableBalance = accountAvailableBalance;
    }

    public void setAccountLedgerBalance(String accountLedgerBalance) {
        this.accountLedgerBalance = accountLedgerBalance;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setIndicator(String indicator) {
        this.indicator = indicator;
    }
}
