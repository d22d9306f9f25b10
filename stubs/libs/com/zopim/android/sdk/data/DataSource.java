// Stand-in for the Zopim chat SDK (not served by any registry here): the chat account and its
// observers. The account stays offline, so observers are never told of a change.
package com.zopim.android.sdk.data;

import com.zopim.android.sdk.data.observers.AccountObserver;
import com.zopim.android.sdk.model.Account;

import java.util.ArrayList;
import java.util.List;

public class DataSource {
    private final Account account = new Account(Account.Status.OFFLINE);
    private final List<AccountObserver> accountObservers = new ArrayList<>();

    public Account getAccount() {
        return account;
    }

    public void addAccountObserver(AccountObserver observer) {
        accountObservers.add(observer);
    }

    public void deleteAccountObserver(AccountObserver observer) {
        accountObservers.remove(observer);
    }
}
