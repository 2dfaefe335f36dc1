package task;

import okhttp3.RequestBody;
import presenter.RecorderPresenter;

/**
 * A request about the logged-in user; page is the page of the answer, 0 for a single record.
 */
public class UserApiTask extends AsyncRequestTask {

    public UserApiTask(RecorderPresenter presenter, RequestBody body, int page) {
        super(presenter, body);
    }
}
