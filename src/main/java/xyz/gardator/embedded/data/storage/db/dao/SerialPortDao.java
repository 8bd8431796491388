/*
 * Declares storage operations for USB serial port settings: insert, delete and update one entity,
 * and read all of them as a Flowable or a Single.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.List;

import xyz.gardator.embedded.data.storage.db.entity.UsbSerialPortEntity;

public interface SerialPortDao {
    long insert(UsbSerialPortEntity entity);

    int delete(UsbSerialPortEntity entity);

    int update(UsbSerialPortEntity entity);

    Flowable<List<UsbSerialPortEntity>> loadAll();

    Single<List<UsbSerialPortEntity>> observeAll();

}
