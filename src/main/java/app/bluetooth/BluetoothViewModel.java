/*
 * ViewModel that holds private state alongside the inherited disposables: a LiveData list of
 * devices and a PublishProcessor of Integer events. It also holds connectState starting at 1,
 * pendingState at -1 and retryCount at 0.
 */
package app.bluetooth;

import androidx.lifecycle.MutableLiveData;

import com.norrefen.bluetooth.bean.Base;

import io.reactivex.processors.PublishProcessor;

import java.util.List;

public class BluetoothViewModel extends BaseViewModel {

    private final String tag2 = BluetoothViewModel.class.getSimpleName();

    private MutableLiveData<List<Base>> devices = new MutableLiveData<>();

    private PublishProcessor<Integer> events = PublishProcessor.create();

    private int connectState = 1;

    private int pendingState = -1;

    private int retryCount = 0;

}
