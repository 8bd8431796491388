/*
 * Sends the MqttConnectionModel held in SaveMqttParams to the repository's updateMqtt and returns
 * its Completable. The model is not checked or changed on the way.
 */
package xyz.gardator.embedded.domain.mqtt.usecase;

import io.reactivex.Completable;

import xyz.gardator.embedded.domain.model.MqttConnectionModel;
import xyz.gardator.embedded.domain.repository.ConnectionRepository;

public class SaveMqttUseCase {

  private final ConnectionRepository repository;

  public SaveMqttUseCase(ConnectionRepository repository) {
    this.repository = repository;
  }

  public Completable execute(SaveMqttParams params) {
    // The private model field can be read here because SaveMqttParams is nested in this class.
    return repository.updateMqtt(params.model);
  }

  public static final class SaveMqttParams {
    private final MqttConnectionModel model;

    private SaveMqttParams(MqttConnectionModel model) {
      this.model = model;
    }

    public static SaveMqttParams of(MqttConnectionModel model) {
      return new SaveMqttParams(model);
    }
  }
}
