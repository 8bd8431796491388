/*
 * Stores and reads MQTT connection settings in the mqtt_table SQLite table through Room. The
 * constructor builds adapters whose bind() methods turn one entity into statement parameters in a
 * fixed 23-column order, storing booleans as 1 or 0 and the subscribe and publish topic values as
 * JSON text. insert(), delete() and update() each open a transaction on the shared RoomDatabase,
 * run one adapter and commit only if it returns normally. Both read methods run the same SELECT
 * and rebuild every row into a new entity; the Flowable repeats the query when the table changes,
 * while the Single runs once per subscription.
 */
package xyz.gardator.embedded.data.storage.db.dao;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.RxRoom;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import io.reactivex.Flowable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import xyz.gardator.embedded.data.storage.db.converters.MqttPublishTopicConverter;
import xyz.gardator.embedded.data.storage.db.converters.MqttSubscribeTopicConverter;
import xyz.gardator.embedded.data.storage.db.entity.MqttConnectionEntity;

public class MqttConfigDaoImpl implements ConnectionDao {
	/**
	 * Shared by every write for its transaction and by both reads for their queries; the anonymous
	 * Callables below reach it through the enclosing instance.
	 */
	private final RoomDatabase database;
	/**
	 * Backs insert(); its SQL replaces a conflicting existing row instead of failing, so saving an
	 * entity whose configId is already stored overwrites that row.
	 */
	private final EntityInsertionAdapter<MqttConnectionEntity> insertOrReplaceAdapter;
	
	private final EntityInsertionAdapter<MqttConnectionEntity> insertAdapter;
	
	/**
	 * Deletes by configId alone, so every other field of the entity passed to delete() is ignored.
	 */
	private final EntityDeletionOrUpdateAdapter<MqttConnectionEntity> deleteAdapter;
	
	/**
	 * Rewrites every column of the row whose configId matches the entity's, including configId
	 * itself, which is set to the same value it is matched on.
	 */
	private final EntityDeletionOrUpdateAdapter<MqttConnectionEntity> updateAdapter;
	
	private final SharedSQLiteStatement deleteAllStatement;
	
	/**
	 * Nothing is queried here; each adapter only pairs the SQL returned by its createQuery() with
	 * a bind() that fills that SQL's placeholders.
	 */
	public MqttConfigDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertOrReplaceAdapter = new EntityInsertionAdapter<MqttConnectionEntity>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, MqttConnectionEntity value) {
				// Parameter indexes 1 to 23 must follow the column order of the SQL in createQuery().
				// Inserting or reordering a column means renumbering every bind after it here and
				// in the other two adapters.
				stmt.bindLong(1, value.getConfigId());
				// A null field is bound as SQL NULL rather than as text, so getString in the read
				// methods gives null back for it; the same check repeats for every nullable text
				// column.
				if (value.getClientId() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getClientId());
				}
				if (value.getHost() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getHost());
				}
				// Numeric settings are bound as plain integers and read back with getInt, so the
				// stored value is exactly what the entity held.
				stmt.bindLong(4, value.getServerPort());
				// Booleans are stored as 1 or 0; the read methods treat any nonzero value as true.
				stmt.bindLong(5, value.isCleanSession() ? 1L : 0L);
				if (value.getUsername() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUsername());
				}
				if (value.getPassword() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getPassword());
				}
				stmt.bindLong(8, value.isTlsConnection() ? 1L : 0L);
				if (value.getTlsServerKey() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getTlsServerKey());
				}
				if (value.getTlsClientKey() == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.getTlsClientKey());
				}
				if (value.getCertificate() == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.getCertificate());
				}
				if (value.getPrivateKey() == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.getPrivateKey());
				}
				if (value.getPrivatePassphrase() == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.getPrivatePassphrase());
				}
				if (value.getCaCertificate() == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.getCaCertificate());
				}
				stmt.bindLong(15, value.getTimeout());
				stmt.bindLong(16, value.getKeepAlive());
				if (value.getLwtTopic() == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.getLwtTopic());
				}
				if (value.getLwtMessage() == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.getLwtMessage());
				}
				stmt.bindLong(19, value.getLwtQos());
				stmt.bindLong(20, value.isLwtRetain() ? 1L : 0L);
				stmt.bindLong(21, value.getTypeAuthenticate());
				// The subscribe topic is stored as JSON text from MqttSubscribeTopicConverter, and
				// a null result becomes SQL NULL; the read methods decode this column with the
				// same converter's fromJson, so both directions must change together.
				String subscribeTopicJson = MqttSubscribeTopicConverter.toJson(value.getSubscribeTopic());
				if (subscribeTopicJson == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, subscribeTopicJson);
				}
				// Same scheme for the publish topic through MqttPublishTopicConverter, whose
				// fromJson is used by both read methods.
				String publishTopicJson = MqttPublishTopicConverter.toJson(value.getPublishTopic());
				if (publishTopicJson == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, publishTopicJson);
				}
			}
			
			@Override
			public String createQuery() {
				// nullif(?, 0) turns a configId of 0 into NULL and leaves any other value as it
				// is: an entity with id 0 is written with a NULL key, while one with id 7 keeps 7
				// and, through OR REPLACE, removes and replaces any row that conflicts with it.
				return "INSERT OR REPLACE INTO `mqtt_table`(`configId`,`client_id`,`host`,`serverPort`,`cleanSession`,`username`,`password`,`tlsConnection`,`tlsServerKey`,`tlsClientKey`,`certificate`,`privateKey`,`privatePassphrase`,`caCertificate`,`timeout`,`keepAlive`,`lwtTopic`,`lwtMessage`,`lwtQos`,`lwtRetain`,`typeAuthenticate`,`subscribe_topic`,`publish_topic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
		};
		this.insertAdapter = new EntityInsertionAdapter<MqttConnectionEntity>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, MqttConnectionEntity value) {
				stmt.bindLong(1, value.getConfigId());
				if (value.getClientId() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getClientId());
				}
				if (value.getHost() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getHost());
				}
				stmt.bindLong(4, value.getServerPort());
				stmt.bindLong(5, value.isCleanSession() ? 1L : 0L);
				if (value.getUsername() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUsername());
				}
				if (value.getPassword() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getPassword());
				}
				stmt.bindLong(8, value.isTlsConnection() ? 1L : 0L);
				if (value.getTlsServerKey() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getTlsServerKey());
				}
				if (value.getTlsClientKey() == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.getTlsClientKey());
				}
				if (value.getCertificate() == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.getCertificate());
				}
				if (value.getPrivateKey() == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.getPrivateKey());
				}
				if (value.getPrivatePassphrase() == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.getPrivatePassphrase());
				}
				if (value.getCaCertificate() == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.getCaCertificate());
				}
				stmt.bindLong(15, value.getTimeout());
				stmt.bindLong(16, value.getKeepAlive());
				if (value.getLwtTopic() == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.getLwtTopic());
				}
				if (value.getLwtMessage() == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.getLwtMessage());
				}
				stmt.bindLong(19, value.getLwtQos());
				stmt.bindLong(20, value.isLwtRetain() ? 1L : 0L);
				stmt.bindLong(21, value.getTypeAuthenticate());
				String subscribeTopicJson = MqttSubscribeTopicConverter.toJson(value.getSubscribeTopic());
				if (subscribeTopicJson == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, subscribeTopicJson);
				}
				String publishTopicJson = MqttPublishTopicConverter.toJson(value.getPublishTopic());
				if (publishTopicJson == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, publishTopicJson);
				}
			}
			
			@Override
			public String createQuery() {
				return "INSERT OR ABORT INTO `mqtt_table`(`configId`,`client_id`,`host`,`serverPort`,`cleanSession`,`username`,`password`,`tlsConnection`,`tlsServerKey`,`tlsClientKey`,`certificate`,`privateKey`,`privatePassphrase`,`caCertificate`,`timeout`,`keepAlive`,`lwtTopic`,`lwtMessage`,`lwtQos`,`lwtRetain`,`typeAuthenticate`,`subscribe_topic`,`publish_topic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
			}
		};
		this.deleteAdapter = new EntityDeletionOrUpdateAdapter<MqttConnectionEntity>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, MqttConnectionEntity value) {
				stmt.bindLong(1, value.getConfigId());
			}
			
			@Override
			public String createQuery() {
				// handle() returns the number of rows this statement removed, which is 0 when no
				// row has the entity's configId, and delete() passes that count on.
				return "DELETE FROM `mqtt_table` WHERE `configId` = ?";
			}
		};
		this.updateAdapter = new EntityDeletionOrUpdateAdapter<MqttConnectionEntity>(database) {
			@Override
			public void bind(SupportSQLiteStatement stmt, MqttConnectionEntity value) {
				// Parameters 1 to 23 follow the same order as the insert binds, so the SET list in
				// createQuery() must keep that column order.
				stmt.bindLong(1, value.getConfigId());
				if (value.getClientId() == null) {
					stmt.bindNull(2);
				} else {
					stmt.bindString(2, value.getClientId());
				}
				if (value.getHost() == null) {
					stmt.bindNull(3);
				} else {
					stmt.bindString(3, value.getHost());
				}
				stmt.bindLong(4, value.getServerPort());
				stmt.bindLong(5, value.isCleanSession() ? 1L : 0L);
				if (value.getUsername() == null) {
					stmt.bindNull(6);
				} else {
					stmt.bindString(6, value.getUsername());
				}
				if (value.getPassword() == null) {
					stmt.bindNull(7);
				} else {
					stmt.bindString(7, value.getPassword());
				}
				stmt.bindLong(8, value.isTlsConnection() ? 1L : 0L);
				if (value.getTlsServerKey() == null) {
					stmt.bindNull(9);
				} else {
					stmt.bindString(9, value.getTlsServerKey());
				}
				if (value.getTlsClientKey() == null) {
					stmt.bindNull(10);
				} else {
					stmt.bindString(10, value.getTlsClientKey());
				}
				if (value.getCertificate() == null) {
					stmt.bindNull(11);
				} else {
					stmt.bindString(11, value.getCertificate());
				}
				if (value.getPrivateKey() == null) {
					stmt.bindNull(12);
				} else {
					stmt.bindString(12, value.getPrivateKey());
				}
				if (value.getPrivatePassphrase() == null) {
					stmt.bindNull(13);
				} else {
					stmt.bindString(13, value.getPrivatePassphrase());
				}
				if (value.getCaCertificate() == null) {
					stmt.bindNull(14);
				} else {
					stmt.bindString(14, value.getCaCertificate());
				}
				stmt.bindLong(15, value.getTimeout());
				stmt.bindLong(16, value.getKeepAlive());
				if (value.getLwtTopic() == null) {
					stmt.bindNull(17);
				} else {
					stmt.bindString(17, value.getLwtTopic());
				}
				if (value.getLwtMessage() == null) {
					stmt.bindNull(18);
				} else {
					stmt.bindString(18, value.getLwtMessage());
				}
				stmt.bindLong(19, value.getLwtQos());
				stmt.bindLong(20, value.isLwtRetain() ? 1L : 0L);
				stmt.bindLong(21, value.getTypeAuthenticate());
				String subscribeTopicJson = MqttSubscribeTopicConverter.toJson(value.getSubscribeTopic());
				if (subscribeTopicJson == null) {
					stmt.bindNull(22);
				} else {
					stmt.bindString(22, subscribeTopicJson);
				}
				String publishTopicJson = MqttPublishTopicConverter.toJson(value.getPublishTopic());
				if (publishTopicJson == null) {
					stmt.bindNull(23);
				} else {
					stmt.bindString(23, publishTopicJson);
				}
				// Key for the WHERE clause
				stmt.bindLong(24, value.getConfigId());
			}
			
			@Override
			public String createQuery() {
				// OR ABORT makes a constraint conflict throw, which skips
				// setTransactionSuccessful() in update() so nothing is committed; an entity whose
				// configId has no row changes nothing and is not inserted.
				return "UPDATE OR ABORT `mqtt_table` SET `configId` = ?,`client_id` = ?,`host` = ?,`serverPort` = ?,`cleanSession` = ?,`username` = ?,`password` = ?,`tlsConnection` = ?,`tlsServerKey` = ?,`tlsClientKey` = ?,`certificate` = ?,`privateKey` = ?,`privatePassphrase` = ?,`caCertificate` = ?,`timeout` = ?,`keepAlive` = ?,`lwtTopic` = ?,`lwtMessage` = ?,`lwtQos` = ?,`lwtRetain` = ?,`typeAuthenticate` = ?,`subscribe_topic` = ?,`publish_topic` = ? WHERE `configId` = ?";
			}
		};
		this.deleteAllStatement = new SharedSQLiteStatement(database) {
			@Override
			public String createQuery() {
				return "DELETE FROM mqtt_table";
			}
		};
	}
	
	@Override
	public long insert(final MqttConnectionEntity entity) {
		// Begin, mark successful, end: the write commits only if setTransactionSuccessful() is reached. If the adapter
		// throws, endTransaction() in finally ends the transaction without it.
		this.database.beginTransaction();
		try {
			// insertAndReturnId gives the SQLite rowid of the row just written, whether it was
			// newly added or replaced an existing one.
			long _result = this.insertOrReplaceAdapter.insertAndReturnId(entity);
			this.database.setTransactionSuccessful();
			return _result;
		} finally {
			this.database.endTransaction();
		}
	}
	
	@Override
	public int delete(final MqttConnectionEntity entity) {
		// total starts at 0 and takes handle()'s row count, so deleting an entity that is not
		// stored returns 0 rather than throwing.
		int total = 0;
		// Wrapped like insert(), so an exception inside handle() leaves the table unchanged.
		this.database.beginTransaction();
		try {
			total += this.deleteAdapter.handle(entity);
			this.database.setTransactionSuccessful();
			return total;
		} finally {
			this.database.endTransaction();
		}
	}
	
	@Override
	public int update(final MqttConnectionEntity entity) {
		int total = 0;
		this.database.beginTransaction();
		try {
			// The count is 0 when no stored row has the entity's configId; callers can use it to
			// tell a missed update from a successful one.
			total += this.updateAdapter.handle(entity);
			this.database.setTransactionSuccessful();
			return total;
		} finally {
			this.database.endTransaction();
		}
	}
	
	@Override
	public Flowable<List<MqttConnectionEntity>> getAllFlowable() {
		// Selecting every column works because the mapping below finds columns by name, not
		// position; a renamed or dropped column makes getColumnIndexOrThrow throw
		// IllegalArgumentException on the next run.
		final String _sql = "SELECT * from mqtt_table";
		// The pooled query takes 0 arguments and is acquired once here, then reused by every run
		// of the callable below.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// RxRoom runs the callable on subscription and again whenever Room reports a write to
		// mqtt_table, emitting a fresh list each time.
		return RxRoom.createFlowable(this.database, new String[]{"mqtt_table"}, new Callable<List<MqttConnectionEntity>>() {
			@Override
			public List<MqttConnectionEntity> call() throws Exception {
				Cursor _cursor = database.query(_statement);
				try {
					// Column indexes are resolved once per run, before the loop, so each row only
					// reads by numeric index.
					int _cursorIndexOfConfigId = _cursor.getColumnIndexOrThrow("configId");
					int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("client_id");
					int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
					int _cursorIndexOfServerPort = _cursor.getColumnIndexOrThrow("serverPort");
					int _cursorIndexOfCleanSession = _cursor.getColumnIndexOrThrow("cleanSession");
					int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
					int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
					int _cursorIndexOfTlsConnection = _cursor.getColumnIndexOrThrow("tlsConnection");
					int _cursorIndexOfTlsServerKey = _cursor.getColumnIndexOrThrow("tlsServerKey");
					int _cursorIndexOfTlsClientKey = _cursor.getColumnIndexOrThrow("tlsClientKey");
					int _cursorIndexOfCertificate = _cursor.getColumnIndexOrThrow("certificate");
					int _cursorIndexOfPrivateKey = _cursor.getColumnIndexOrThrow("privateKey");
					int _cursorIndexOfPrivatePassphrase = _cursor.getColumnIndexOrThrow("privatePassphrase");
					int _cursorIndexOfCaCertificate = _cursor.getColumnIndexOrThrow("caCertificate");
					int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
					int _cursorIndexOfKeepAlive = _cursor.getColumnIndexOrThrow("keepAlive");
					int _cursorIndexOfLwtTopic = _cursor.getColumnIndexOrThrow("lwtTopic");
					int _cursorIndexOfLwtMessage = _cursor.getColumnIndexOrThrow("lwtMessage");
					int _cursorIndexOfLwtQos = _cursor.getColumnIndexOrThrow("lwtQos");
					int _cursorIndexOfLwtRetain = _cursor.getColumnIndexOrThrow("lwtRetain");
					int _cursorIndexOfTypeAuthenticate = _cursor.getColumnIndexOrThrow("typeAuthenticate");
					int _cursorIndexOfSubscribeTopic = _cursor.getColumnIndexOrThrow("subscribe_topic");
					int _cursorIndexOfPublishTopic = _cursor.getColumnIndexOrThrow("publish_topic");
					// Sized to the row count so the list never grows; an empty table gives an
					// empty list, never null.
					List<MqttConnectionEntity> _result = new ArrayList<MqttConnectionEntity>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final MqttConnectionEntity _item;
						_item = new MqttConnectionEntity();
						// Each setter mirrors one bound column of the adapters, so a column added
						// there needs a matching line here and in getAllSingle().
						_item.setConfigId(_cursor.getInt(_cursorIndexOfConfigId));
						_item.setClientId(_cursor.getString(_cursorIndexOfClientId));
						_item.setHost(_cursor.getString(_cursorIndexOfHost));
						_item.setServerPort(_cursor.getInt(_cursorIndexOfServerPort));
						_item.setCleanSession(_cursor.getInt(_cursorIndexOfCleanSession) != 0);
						_item.setUsername(_cursor.getString(_cursorIndexOfUsername));
						_item.setPassword(_cursor.getString(_cursorIndexOfPassword));
						_item.setTlsConnection(_cursor.getInt(_cursorIndexOfTlsConnection) != 0);
						_item.setTlsServerKey(_cursor.getString(_cursorIndexOfTlsServerKey));
						_item.setTlsClientKey(_cursor.getString(_cursorIndexOfTlsClientKey));
						_item.setCertificate(_cursor.getString(_cursorIndexOfCertificate));
						_item.setPrivateKey(_cursor.getString(_cursorIndexOfPrivateKey));
						_item.setPrivatePassphrase(_cursor.getString(_cursorIndexOfPrivatePassphrase));
						_item.setCaCertificate(_cursor.getString(_cursorIndexOfCaCertificate));
						_item.setTimeout(_cursor.getInt(_cursorIndexOfTimeout));
						_item.setKeepAlive(_cursor.getInt(_cursorIndexOfKeepAlive));
						_item.setLwtTopic(_cursor.getString(_cursorIndexOfLwtTopic));
						_item.setLwtMessage(_cursor.getString(_cursorIndexOfLwtMessage));
						_item.setLwtQos(_cursor.getInt(_cursorIndexOfLwtQos));
						_item.setLwtRetain(_cursor.getInt(_cursorIndexOfLwtRetain) != 0);
						_item.setTypeAuthenticate(_cursor.getInt(_cursorIndexOfTypeAuthenticate));
						// fromJson reverses the toJson used when binding, restoring the topic
						// values from their stored text.
						_item.setSubscribeTopic(MqttSubscribeTopicConverter.fromJson(_cursor.getString(_cursorIndexOfSubscribeTopic)));
						_item.setPublishTopic(MqttPublishTopicConverter.fromJson(_cursor.getString(_cursorIndexOfPublishTopic)));
						_result.add(_item);
					}
					return _result;
				} finally {
					// Closed in finally so an exception thrown while mapping a row does not leave
					// the cursor open.
					_cursor.close();
				}
			}
			
			// Hands the pooled query back once the callable is collected
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}
	
	@Override
	public Single<List<MqttConnectionEntity>> getAllSingle() {
		final String _sql = "SELECT * from mqtt_table";
		// Acquired when this method is called, not at subscription; every subscription to the
		// returned Single reruns the callable with this same statement.
		final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
		// fromCallable defers the query until subscription and runs it on the subscribing thread
		// unless a scheduler is applied by the caller.
		return Single.fromCallable(new Callable<List<MqttConnectionEntity>>() {
			@Override
			public List<MqttConnectionEntity> call() throws Exception {
				Cursor _cursor = database.query(_statement);
				try {
					int _cursorIndexOfConfigId = _cursor.getColumnIndexOrThrow("configId");
					int _cursorIndexOfClientId = _cursor.getColumnIndexOrThrow("client_id");
					int _cursorIndexOfHost = _cursor.getColumnIndexOrThrow("host");
					int _cursorIndexOfServerPort = _cursor.getColumnIndexOrThrow("serverPort");
					int _cursorIndexOfCleanSession = _cursor.getColumnIndexOrThrow("cleanSession");
					int _cursorIndexOfUsername = _cursor.getColumnIndexOrThrow("username");
					int _cursorIndexOfPassword = _cursor.getColumnIndexOrThrow("password");
					int _cursorIndexOfTlsConnection = _cursor.getColumnIndexOrThrow("tlsConnection");
					int _cursorIndexOfTlsServerKey = _cursor.getColumnIndexOrThrow("tlsServerKey");
					int _cursorIndexOfTlsClientKey = _cursor.getColumnIndexOrThrow("tlsClientKey");
					int _cursorIndexOfCertificate = _cursor.getColumnIndexOrThrow("certificate");
					int _cursorIndexOfPrivateKey = _cursor.getColumnIndexOrThrow("privateKey");
					int _cursorIndexOfPrivatePassphrase = _cursor.getColumnIndexOrThrow("privatePassphrase");
					int _cursorIndexOfCaCertificate = _cursor.getColumnIndexOrThrow("caCertificate");
					int _cursorIndexOfTimeout = _cursor.getColumnIndexOrThrow("timeout");
					int _cursorIndexOfKeepAlive = _cursor.getColumnIndexOrThrow("keepAlive");
					int _cursorIndexOfLwtTopic = _cursor.getColumnIndexOrThrow("lwtTopic");
					int _cursorIndexOfLwtMessage = _cursor.getColumnIndexOrThrow("lwtMessage");
					int _cursorIndexOfLwtQos = _cursor.getColumnIndexOrThrow("lwtQos");
					int _cursorIndexOfLwtRetain = _cursor.getColumnIndexOrThrow("lwtRetain");
					int _cursorIndexOfTypeAuthenticate = _cursor.getColumnIndexOrThrow("typeAuthenticate");
					int _cursorIndexOfSubscribeTopic = _cursor.getColumnIndexOrThrow("subscribe_topic");
					int _cursorIndexOfPublishTopic = _cursor.getColumnIndexOrThrow("publish_topic");
					// Same mapping as getAllFlowable(), so any change to columns or converters
					// must be made in both places.
					List<MqttConnectionEntity> _result = new ArrayList<MqttConnectionEntity>(_cursor.getCount());
					while (_cursor.moveToNext()) {
						final MqttConnectionEntity _item;
						_item = new MqttConnectionEntity();
						_item.setConfigId(_cursor.getInt(_cursorIndexOfConfigId));
						_item.setClientId(_cursor.getString(_cursorIndexOfClientId));
						_item.setHost(_cursor.getString(_cursorIndexOfHost));
						_item.setServerPort(_cursor.getInt(_cursorIndexOfServerPort));
						_item.setCleanSession(_cursor.getInt(_cursorIndexOfCleanSession) != 0);
						_item.setUsername(_cursor.getString(_cursorIndexOfUsername));
						_item.setPassword(_cursor.getString(_cursorIndexOfPassword));
						_item.setTlsConnection(_cursor.getInt(_cursorIndexOfTlsConnection) != 0);
						_item.setTlsServerKey(_cursor.getString(_cursorIndexOfTlsServerKey));
						_item.setTlsClientKey(_cursor.getString(_cursorIndexOfTlsClientKey));
						_item.setCertificate(_cursor.getString(_cursorIndexOfCertificate));
						_item.setPrivateKey(_cursor.getString(_cursorIndexOfPrivateKey));
						_item.setPrivatePassphrase(_cursor.getString(_cursorIndexOfPrivatePassphrase));
						_item.setCaCertificate(_cursor.getString(_cursorIndexOfCaCertificate));
						_item.setTimeout(_cursor.getInt(_cursorIndexOfTimeout));
						_item.setKeepAlive(_cursor.getInt(_cursorIndexOfKeepAlive));
						_item.setLwtTopic(_cursor.getString(_cursorIndexOfLwtTopic));
						_item.setLwtMessage(_cursor.getString(_cursorIndexOfLwtMessage));
						_item.setLwtQos(_cursor.getInt(_cursorIndexOfLwtQos));
						_item.setLwtRetain(_cursor.getInt(_cursorIndexOfLwtRetain) != 0);
						_item.setTypeAuthenticate(_cursor.getInt(_cursorIndexOfTypeAuthenticate));
						_item.setSubscribeTopic(MqttSubscribeTopicConverter.fromJson(_cursor.getString(_cursorIndexOfSubscribeTopic)));
						_item.setPublishTopic(MqttPublishTopicConverter.fromJson(_cursor.getString(_cursorIndexOfPublishTopic)));
						_result.add(_item);
					}
					return _result;
				} finally {
					// Closed in finally; an exception thrown while mapping reaches the Single's
					// subscriber as an error instead of a list.
					_cursor.close();
				}
			}
			
			// Hands the pooled query back once the callable is collected
			@Override
			protected void finalize() {
				_statement.release();
			}
		});
	}
}
