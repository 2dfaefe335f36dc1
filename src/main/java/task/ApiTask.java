package task;

import okhttp3.RequestBody;
import presenter.RecorderPresenter;

/**
 * A page request of the list screens.
 */
public class ApiTask extends AsyncRequestTask {

    public ApiTask(RecorderPresenter presenter, RequestBody body) {
        super(presenter, body);
    }
}
