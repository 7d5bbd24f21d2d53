/*
 * Wraps another battery-optimization check and saves its result in SettingsModel: true is stored
 * as EXCLUDED and false as NOT_EXCLUDED. The wrapped result is then returned unchanged, and any
 * exception propagates without writing a setting.
 */
package app.interactor

import app.entity.BatteryOptState
import app.model.SettingsModel

import se.melterel.contactsync.clientapi.battery.CheckIgnoreBatteryOptimizationInteractor

class CheckIgnoreBatteryOptimizationInteractorSeHvem constructor(private val mCheckIgnoreBatteryOptimizationInteractor: CheckIgnoreBatteryOptimizationInteractor,
                                                                 private val mSettingsModel: SettingsModel) : CheckIgnoreBatteryOptimizationInteractor {

    override suspend fun execute(): Boolean {
        val result = mCheckIgnoreBatteryOptimizationInteractor.execute()
        if(result)
            mSettingsModel.setBatteryOptimizationSetting(BatteryOptState.EXCLUDED)
        else
            mSettingsModel.setBatteryOptimizationSetting(BatteryOptState.NOT_EXCLUDED)
        return result
    }
}
