/*
 * Fetches MQTT connections by passing the connection key from GetMqttParams to the repository's
 * findMqttConnections and returning its Flowable. Each item that Flowable emits is a whole list of
 * models.
 */
package xyz.gardator.embedded.domain.mqtt.usecase;

import io.reactivex.Flowable;

import java.util.List;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class GetMqttConnectionsUseCase {
  private final ConnectionRepository repository;

  public GetMqttConnectionsUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Flowable<List<MqttConnectionModel>> execute(GetMqttParams params) {
    return repository.findMqttConnections(params.connectionKey);
  }

  public static final class GetMqttParams {
    /**
     * The key is stored as given, with no null or blank check, so a null key reaches
     * findMqttConnections unchanged.
     */
    private String connectionKey;

    private GetMqttParams(String connectionKey) {
      this.connectionKey = connectionKey;
    }

    public static GetMqttParams of(String connectionKey) {
      return new GetMqttParams(connectionKey);
    }
  }
}
