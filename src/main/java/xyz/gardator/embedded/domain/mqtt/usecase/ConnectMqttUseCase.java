/*
 * Forwards the MqttConnectionModel held in ConnectMqttParams to the repository's deleteMqtt call
 * and returns the Completable it produces, with no other work on the model.
 */
package xyz.gardator.embedded.domain.mqtt.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class ConnectMqttUseCase {
  private final ConnectionRepository repository;

  public ConnectMqttUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(ConnectMqttParams params) {
    return repository.deleteMqtt(params.model);
  }

  public static final class ConnectMqttParams {
    private final MqttConnectionModel model;

    private ConnectMqttParams(MqttConnectionModel model) {
      this.model = model;
    }

    /**
     * This factory is the only way to build the params, since the constructor is private, and it
     * stores the model without a null check.
     */
    public static ConnectMqttParams of(MqttConnectionModel model) {
      return new ConnectMqttParams(model);
    }
  }
}
