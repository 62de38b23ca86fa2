total: 23
object: black_shark
pos: 350 150 250
rot: 0 0 0
scale: 1 1 1
object: nuclear_launcher
pos: 1000 150 34
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 1300 150 41
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 1600 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 1900 150 27
rot: 0 0 0
scale: 1 1 1
object: nuclear_launcher
pos: 2200 150 18
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 2500 150 20
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 2800 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 3100 150 40
rot: 0 0 0
scale: 1 1 1
object: nuclear_launcher
pos: 3400 150 40
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 3700 150 30
rot: 0 0 0
scale: 1 1 1
object: f16
pos: 4000 150 300
rot: 0 0 0
scale: 1 1 1
object: tank
pos: 4300 150 18
rot: 0 0 0
scale: 1 1 1
object: nuclear_launcher
pos: 4600 150 27
rot: 0 0 0
scale: 1 1 1
object: rocket_launcher
pos: 4900 150 38
rot: 0 0 0
scale: 1 1 1
object: fir
pos: 600 250 15
rot: 0 0 0
scale: 1 1 1
object: bung
pos: 1300 250 36
rot: 0 0 0
scale: 1 1 1
object: palm_cacos
pos: 2000 250 18
rot: 0 0 0
scale: 1 1 1
object: rakushka
pos: 2700 250 22
rot: 0 0 0
scale: 1 1 1
object: zv1
pos: 3400 250 35
rot: 0 0 0
scale: 1 1 1
object: zv2
pos: 4100 250 13
rot: 0 0 0
scale: 1 1 1
object: palm
pos: 4800 250 30
rot: 0 0 0
scale: 1 1 1
object: bush
pos: 5500 250 28
rot: 0 0 0
scale: 1 1 1
