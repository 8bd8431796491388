/*
 * Turns the device list from a DeviceListUseCase into BridgeItem rows with readable vendor and
 * product names. It publishes the rows and a load status through two LiveData holders. loadDevices
 * runs the use case on the subscribe scheduler and hands the results to the observe scheduler.
 * There each DeviceModel is mapped and the rows are collected into one list, while the status
 * moves from loading to success or error. The schedulers and context are package-private fields
 * that PickUsbDeviceViewModelInjector writes after construction, so they must be set before
 * loadDevices is called. Every subscription goes into one CompositeDisposable, which is cleared
 * with the ViewModel.
 */
package xyz.gardator.embedded.arduinomqtt.ui.activities.main.dialog;

import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.List;

import xyz.gardator.embedded.arduinomqtt.ui.activities.main.bridgeitems.BridgeItem;
import xyz.gardator.embedded.arduinomqtt.viewmodel.Resource;
import xyz.gardator.embedded.domain.model.DeviceModel;
import xyz.gardator.embedded.domain.usecase.device.DeviceListUseCase;

public class PickUsbDeviceFragmentViewModel extends ViewModel
{

    private static final String logTag = PickUsbDeviceFragmentViewModel.class.getSimpleName();
    /**
     * Source of the device list; fixed at construction, unlike the scheduler fields below.
     */
    private final DeviceListUseCase usbDeviceUseCase;

    /**
     * Scheduler for the use case's work; the constructor leaves it null and
     * PickUsbDeviceViewModelInjector fills it, so loadDevices depends on that injection having
     * run.
     */
    Scheduler subscribeScheduler;

    /**
     * Scheduler on which the mapping, the list collection and the subscriber run; the subscriber
     * calls LiveData.setValue, which must run on the main thread, so this has to be the
     * main-thread scheduler.
     */
    Scheduler observeScheduler;

    Context context;
    /**
     * Holds every loadDevices subscription so that onCleared can cancel them together.
     */
    private final CompositeDisposable disposables;


    public PickUsbDeviceFragmentViewModel(DeviceListUseCase usbDeviceUseCase) {
        this.usbDeviceUseCase = usbDeviceUseCase;
        disposables = new CompositeDisposable();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing here stops loads still in flight from writing to LiveData after the ViewModel
        // is gone; clear, rather than dispose, keeps the container usable.
        disposables.clear();
    }
    private MutableLiveData<Resource> resultLiveData;
    private MutableLiveData<List<BridgeItem>> deviceListLiveData;



    /**
     * The holder is created on the first call and the same one is returned afterwards, so
     * observers registered once keep seeing later lists.
     */
    public MutableLiveData<List<BridgeItem>> getDeviceListLiveData() {
        if(deviceListLiveData==null)
        {
            deviceListLiveData = new MutableLiveData<List<BridgeItem>>();
        }
        return deviceListLiveData;
    }


    public MutableLiveData<Resource> getResultLiveData() {
        if(resultLiveData==null)
        {
            resultLiveData = new MutableLiveData<Resource>();
        }
        return resultLiveData;
    }

    /**
     * Creates the holder if needed, so a status update never hits a null field, then sets the
     * value synchronously; callers must therefore be on the main thread.
     */
    public void setResultLiveData(Resource result) {
        if(resultLiveData==null)
        {
            resultLiveData = new MutableLiveData<Resource>();
        }
        resultLiveData.setValue(result);
    }

    /**
     * Publishes an empty list rather than null, so observers can still iterate it. Unlike the
     * result holder, this one is not created on demand, so getDeviceListLiveData must have run
     * first.
     */
    public void clearDeviceList() {
        deviceListLiveData.setValue(new ArrayList<>());
    }



    public void loadDevices() {
        // flatMapObservable splits the use case's single list into items, map builds one
        // BridgeItem per item, and toList gathers them back in source order. An empty source gives
        // an empty list and "Total device:0".
        disposables.add(usbDeviceUseCase.getDeviceList()
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .flatMapObservable((Function) (Function<List, ObservableSource>) Observable::fromIterable)
                .map(new Function<DeviceModel, BridgeItem>() {
                    @Override
                    public BridgeItem apply(DeviceModel deviceModel) throws Exception {
                        Log.d(logTag, "DeviceModel:" + deviceModel.getName());
                        // Masking keeps only the low 16 bits, so a negative value such as -1
                        // becomes 65535 instead of missing every case below.
                        int vendorId = deviceModel.getVid() & 0xffff;
                        int productId = 0xffff & deviceModel.getPid();
                        String vendorName;
                        // The default product text is the id in uppercase hex without leading
                        // zeros; for example, 4660 gives "Product ID:1234". The cases below
                        // replace it only for known vendor and product pairs.
                        String productName = "Product ID:" + String.format("%X", Integer.valueOf(productId));
                        // Known USB vendor ids mapped to readable vendor and chip names
                        switch (vendorId) {
                            case 1003:
                                vendorName = "ATMEL";
                                if (productId == 8260) {
                                    productName = "LUFA CDC";
                                }
                                break;
                            case 1027:
                                vendorName = "FTDI Chip";
                                if (productId == 24577) {
                                    productName = "FT232R";
                                } else if (productId == 24597) {
                                    productName = "FT231X";
                                }
                                break;
                            case 1659:
                                vendorName = "Prolific";
                                if (productId == 8963) {
                                    productName = "PL2303";
                                }
                                break;
                            case 4292:
                                vendorName = "Silicon Labs";
                                if (productId == 60000) {
                                    productName = "CP2102";
                                } else if (productId == 60016) {
                                    productName = "CP2105";
                                } else if (productId == 60017) {
                                    productName = "CP2108";
                                } else if (productId == 60032) {
                                    productName = "CP2110";
                                }
                                break;
                            case 6790:
                                vendorName = "Qinheng";
                                if (productId == 29987) {
                                    productName = "CH340";
                                }
                                break;
                            // A known vendor with an unknown product keeps the hex text: vendor
                            // 9025 with product 67 gives "ARDUINO" and "UNO R3", but with product
                            // 99 it gives "ARDUINO" and "Product ID:63".
                            case 9025:
                                vendorName = "ARDUINO";
                                if (productId == 1) {
                                    productName = "UNO";
                                } else if (productId == 16) {
                                    productName = "MEGA 2560";
                                } else if (productId == 59) {
                                    productName = "SERIAL ADAPTER";
                                } else if (productId == 63) {
                                    productName = "MEGA ADK";
                                } else if (productId == 66) {
                                    productName = "MEGA 2560 R3";
                                } else if (productId == 67) {
                                    productName = "UNO R3";
                                } else if (productId == 68) {
                                    productName = "MEGA ADK R3";
                                } else if (productId == 69) {
                                    productName = "SERIAL ADAPTERR3";
                                } else if (productId == 32822) {
                                    productName = "LEONARDO";
                                } else if (productId == 32823) {
                                    productName = "MICRO";
                                }
                                break;
                            default:
                                // Unknown vendors get the same hex form; for example, -1 masked to
                                // 65535 gives "Vendor ID:FFFF".
                                vendorName = "Vendor ID:" + String.format("%X", Integer.valueOf(vendorId));
                                break;
                        }
                        // The raw, unmasked ids and the device name go into the constructor, and
                        // setName and setAddress then carry the vendor and product texts built
                        // above.
                        BridgeItem bridgeItem = new BridgeItem(deviceModel.getVid(), deviceModel.getName(), deviceModel.getPid());
                        bridgeItem.setName(vendorName);
                        bridgeItem.setAddress(productName);
                        return bridgeItem;
                    }
                })
                .toList()
                .doOnSubscribe(onSubscribe->{
                    // Loading is published as soon as the subscription starts, before any device
                    // is read.
                    setResultLiveData(Resource.loading());
                })
                .subscribe(list->{
                    // The cast is needed because the raw Function in the flatMapObservable step
                    // leaves the collected list untyped.
                    List<BridgeItem> bridgeItemList = (List<BridgeItem>) list;
                    // The status is set before the list, so an observer of both sees the new count
                    // before the rows change.
                    setResultLiveData(Resource.success("Total device:"+Integer.toString(bridgeItemList.size())));
                    deviceListLiveData.setValue(bridgeItemList);
                },throwable -> {
                    // An error from the use case or from the mapping ends the whole load; no
                    // partial list is published and the previous list stays.
                    setResultLiveData(Resource.error((Throwable) throwable));
                })
        );
    }
}
