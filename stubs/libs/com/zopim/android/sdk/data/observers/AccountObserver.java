// Stand-in for the Zopim chat SDK (not served by any registry here): told when the chat account
// changes.
package com.zopim.android.sdk.data.observers;

import com.zopim.android.sdk.model.Account;

public abstract class AccountObserver {

    public abstract void update(Account account);
}
